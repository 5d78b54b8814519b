/*
 * Stands in for the app's backend API: the endpoint logic and in-memory state behind StubBackend.
 * Every answer is computed from the request and the state seeded from data.json.
 */
package backend;

import backend.StubBackend.Reply;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String API = "/mobile_api/v1/";
    private static final int PAGE_SIZE = 20;
    private static final SecureRandom RANDOM = new SecureRandom();

    final JsonObject data;
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<Integer, JsonArray> inboxes = new HashMap<>();
    private final Map<String, Integer> resetTokens = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    final JsonArray messages = new JsonArray();
    String lastResetToken;

    Api() {
        String file = System.getProperty("backend.data", "stubs/backend/data.json");
        try {
            data = JsonParser.parseString(Files.readString(Paths.get(file))).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    Reply route(String method, URI uri, Headers headers, byte[] raw) {
        String path = uri.getPath();
        if (path.startsWith("/pages/") && method.equals("GET")) return page(path.substring(7));
        if (path.startsWith("/images/") && method.equals("GET")) return image(path.substring(8));
        if (path.startsWith("/uploads") && method.equals("POST")) {
            JsonObject u = user(headers);
            return u == null ? Reply.error(401, "Unauthorized") : suspended(u) ? Reply.error(403, "Account suspended")
                    : upload(headers, raw);
        }
        if (!path.startsWith(API)) return Reply.error(404, "Not found");
        String p = path.substring(API.length());
        JsonObject body = parse(raw);
        JsonObject in = obj(body, "user");

        // Calls that need no session.
        switch (method + " " + p) {
            case "POST auth/user/login": return login(in);
            case "POST auth/user/register": return register(in);
            case "PATCH auth/user/logout":
                sessions.remove(token(headers));
                return Reply.json(200, wrap(msg("Logged out")));
            case "GET status": return status(headers.getFirst("X-Client-Version"));
            case "GET brand_information": return Reply.json(200, data.get("brand"));
            case "POST users/reset_password": return resetRequest(body.has("user") ? str(in, "email") : str(body, "email"));
        }
        if (method.equals("PATCH") && p.startsWith("users/reset_password/")) {
            return resetConfirm(p.substring("users/reset_password/".length()), str(in, "password"));
        }

        JsonObject u = user(headers);
        if (u == null) return Reply.error(401, "Unauthorized");
        if (suspended(u)) return Reply.error(403, "Account suspended");
        if (method.equals("GET") && p.startsWith("user_campaigns/")) return campaign(p.substring(15));
        switch (method + " " + p) {
            case "GET users/profile": return Reply.json(200, wrap(profile(u)));
            case "PATCH users/me": return editUser(u, in);
            case "GET user_campaigns": return campaigns();
            case "GET user_transactions/me": return transactions(u);
            case "POST messages": return message(u, obj(body, "message"));
            case "GET user_inboxes": return inboxPage(u, query(uri, "page"));
            case "GET user_inboxes/all_seen": return allSeen(u);
            case "GET user_inboxes/unseen_count": return unseenCount(u);
            default: return Reply.error(404, "Not found");
        }
    }

    // ---- sessions and users

    private Reply login(JsonObject in) {
        JsonObject u = byEmail(str(in, "email"));
        if (u == null || !str(u, "password").equals(str(in, "password"))) {
            return Reply.error(401, "Invalid e-mail or password");
        }
        if (suspended(u)) return Reply.error(403, "Account suspended");
        String token = randomToken(32, "0123456789abcdef");
        sessions.put(token, u.get("id").getAsInt());
        JsonObject result = msg("Login Successful");
        result.addProperty("access_token", token);
        JsonObject d = new JsonObject();
        d.add("result", result);
        return Reply.json(200, wrap(d));
    }

    private Reply register(JsonObject in) {
        String first = str(in, "first_name"), last = str(in, "last_name");
        String email = str(in, "email"), password = str(in, "password");
        if (empty(first) || empty(last) || empty(email) || !email.contains("@") || password == null || password.length() < 6) {
            return Reply.error(422, "first_name, last_name, a valid email and a password of 6+ characters are required");
        }
        if (byEmail(email) != null) return Reply.error(422, "Email has already been taken");
        int id = 0;
        for (JsonElement e : users()) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        id++;
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("first_name", first.trim());
        u.addProperty("last_name", last.trim());
        u.addProperty("email", email.trim());
        u.addProperty("password", password);
        u.addProperty("balance", 0);
        u.add("avatar", JsonNull.INSTANCE);
        u.addProperty("qr", "DI-" + (1000 + id));
        u.add("fbuid", JsonNull.INSTANCE);
        JsonObject identity = new JsonObject();
        identity.addProperty("user_id", "DI-" + (1000 + id));
        u.add("customer_identity", identity);
        u.addProperty("suspended", false);
        users().add(u);
        return Reply.json(201, wrap(profile(u)));
    }

    /** users/me: push id, avatar, or a password change checked against the current password. */
    private Reply editUser(JsonObject u, JsonObject in) {
        if (in.has("password") || in.has("current_password")) {
            if (!str(u, "password").equals(str(in, "current_password"))) {
                return Reply.error(422, "Current password is invalid");
            }
            String password = str(in, "password");
            if (password == null || password.length() < 6 || !password.equals(str(in, "password_confirmation"))) {
                return Reply.error(422, "Password must have 6+ characters and match its confirmation");
            }
            u.addProperty("password", password);
        }
        if (in.has("one_signal_id")) u.add("one_signal_id", in.get("one_signal_id"));
        if (in.has("avatar")) u.add("avatar", in.get("avatar"));
        return Reply.json(200, wrap(profile(u)));
    }

    private Reply resetRequest(String email) {
        if (empty(email)) return Reply.error(422, "email is required");
        JsonObject u = byEmail(email);
        if (u == null) return Reply.error(404, "No user with this e-mail");
        lastResetToken = randomToken(8, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789");
        resetTokens.put(lastResetToken, u.get("id").getAsInt());
        System.out.println("[backend] password reset token for " + str(u, "email") + ": " + lastResetToken);
        return Reply.json(200, wrap(msg("Reset token sent to " + str(u, "email"))));
    }

    private Reply resetConfirm(String token, String password) {
        Integer id = resetTokens.get(token);
        if (id == null) return Reply.error(404, "Invalid reset token");
        if (password == null || password.length() < 6) return Reply.error(422, "Password must have 6+ characters");
        resetTokens.remove(token);
        byId(id).addProperty("password", password);
        return Reply.json(200, wrap(msg("Password updated")));
    }

    // ---- app data

    /** force_update below the minimum version, just_update below the latest, else up_to_date. */
    private Reply status(String clientVersion) {
        JsonObject app = data.getAsJsonObject("app");
        String latest = str(app, "latest_version");
        String update = compare(clientVersion, str(app, "minimum_version")) < 0 ? "force_update"
                : compare(clientVersion, latest) < 0 ? "just_update" : "up_to_date";
        JsonObject status = new JsonObject();
        status.addProperty("update", update);
        status.addProperty("latest_version", latest);
        JsonObject d = new JsonObject();
        d.add("status", status);
        return Reply.json(200, wrap(d));
    }

    private Reply campaigns() {
        JsonArray active = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("campaigns")) {
            if (c.getAsJsonObject().get("status").getAsBoolean()) active.add(c);
        }
        return Reply.json(200, wrap(active));
    }

    private Reply campaign(String id) {
        for (JsonElement c : data.getAsJsonArray("campaigns")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) return Reply.json(200, wrap(c));
        }
        return Reply.error(404, "Campaign not found");
    }

    private Reply transactions(JsonObject u) {
        JsonArray mine = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("transactions")) {
            if (t.getAsJsonObject().get("user_id").getAsInt() == u.get("id").getAsInt()) mine.add(t);
        }
        return Reply.json(200, wrap(mine));
    }

    private Reply message(JsonObject u, JsonObject in) {
        if (empty(str(in, "title")) || empty(str(in, "body"))) return Reply.error(422, "title and body are required");
        JsonObject m = new JsonObject();
        m.addProperty("id", messages.size() + 1);
        m.add("user_id", u.get("id"));
        m.addProperty("title", str(in, "title"));
        m.addProperty("body", str(in, "body"));
        m.addProperty("created_at", Instant.now().toString());
        messages.add(m);
        return Reply.json(201, wrap(m));
    }

    // ---- inbox: each user has an own copy of the seeded entries, so seen flags are per user

    private JsonArray inbox(JsonObject u) {
        return inboxes.computeIfAbsent(u.get("id").getAsInt(), k -> data.getAsJsonArray("inbox").deepCopy());
    }

    private Reply inboxPage(JsonObject u, String pageParam) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(pageParam));
        } catch (NumberFormatException ignored) {
        }
        JsonArray all = inbox(u), slice = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) slice.add(all.get(i));
        JsonObject meta = new JsonObject();
        meta.addProperty("page", page);
        meta.addProperty("per_page", PAGE_SIZE);
        meta.addProperty("total", all.size());
        JsonObject o = wrap(slice);
        o.add("meta", meta);
        return Reply.json(200, o);
    }

    private Reply allSeen(JsonObject u) {
        int marked = 0;
        for (JsonElement e : inbox(u)) {
            if (!e.getAsJsonObject().get("seen").getAsBoolean()) marked++;
            e.getAsJsonObject().addProperty("seen", true);
        }
        JsonObject d = new JsonObject();
        d.addProperty("marked", marked);
        return Reply.json(200, wrap(d));
    }

    /** Kept short: MainActivity parses okio's "[text=...]" form, which holds at most 64 characters. */
    private Reply unseenCount(JsonObject u) {
        int count = 0;
        for (JsonElement e : inbox(u)) if (!e.getAsJsonObject().get("seen").getAsBoolean()) count++;
        JsonObject meta = new JsonObject();
        meta.addProperty("count", count);
        JsonObject o = new JsonObject();
        o.add("meta", meta);
        return Reply.json(200, o);
    }

    // ---- uploads, images and pages outside the API

    private Reply upload(Headers headers, byte[] raw) {
        Map.Entry<String, byte[]> file = filePart(headers.getFirst("Content-Type"), raw, "userfile");
        if (file == null || file.getValue().length == 0) return Reply.error(422, "multipart field userfile is required");
        // The app shows returnImageUrl + the file name it sent, so the image is kept under that name.
        String name = file.getKey() == null ? "" : file.getKey().replaceAll("[^A-Za-z0-9._-]", "");
        if (name.isEmpty() || name.startsWith(".")) name = "upload_" + (images.size() + 1) + ".jpg";
        images.put(name, file.getValue());
        JsonObject d = new JsonObject();
        d.addProperty("file_name", name);
        d.addProperty("url", "https://" + headers.getFirst("Host") + "/images/" + name);
        d.addProperty("size", file.getValue().length);
        return Reply.json(201, wrap(d));
    }

    private Reply image(String name) {
        byte[] b = images.get(name);
        if (b == null) return Reply.error(404, "No such image");
        String type = b.length > 3 && b[0] == (byte) 0x89 && b[1] == 'P' ? "image/png"
                : b.length > 3 && b[0] == 'G' && b[1] == 'I' ? "image/gif" : "image/jpeg";
        return new Reply(200, type, b);
    }

    private Reply page(String name) {
        JsonObject p = obj(data.getAsJsonObject("pages"), name);
        String title = p.size() == 0 ? "Not found" : str(p, "title");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + (p.size() == 0 ? "No page " + name : str(p, "body")) + "</p><p>"
                + str(data.getAsJsonObject("brand"), "name") + "</p></body></html>";
        return new Reply(p.size() == 0 ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The named part of a multipart/form-data body as (file name, bytes), or null. */
    private static Map.Entry<String, byte[]> filePart(String contentType, byte[] body, String field) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!bm.find()) return null;
        byte[] delim = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        // The first delimiter has no leading CRLF; skip past it.
        int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (pos >= 0) {
            int start = pos + delim.length - 2;
            if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') return null;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) return null;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            if (field.equals(param(head, "name"))) {
                return new AbstractMap.SimpleEntry<>(param(head, "filename"), Arrays.copyOfRange(body, headEnd + 4, next));
            }
            pos = next + 2;
        }
        return null;
    }

    private static String param(String head, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- helpers

    /** The session's user from the Authorization header (the bare token the app stored; "Bearer " is also taken). */
    private JsonObject user(Headers headers) {
        Integer id = sessions.get(token(headers));
        return id == null ? null : byId(id);
    }

    private static String token(Headers headers) {
        String t = headers.getFirst("Authorization");
        if (t == null) return "";
        t = t.trim();
        return t.regionMatches(true, 0, "Bearer ", 0, 7) ? t.substring(7).trim() : t;
    }

    private JsonArray users() {
        return data.getAsJsonArray("users");
    }

    private JsonObject byId(int id) {
        for (JsonElement e : users()) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private JsonObject byEmail(String email) {
        if (email == null) return null;
        for (JsonElement e : users()) {
            if (str(e.getAsJsonObject(), "email").equalsIgnoreCase(email.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean suspended(JsonObject u) {
        return u.has("suspended") && u.get("suspended").getAsBoolean();
    }

    /** What the app reads of a user: everything but the password and the suspension flag. */
    private static JsonObject profile(JsonObject u) {
        JsonObject p = u.deepCopy();
        p.remove("password");
        p.remove("suspended");
        return p;
    }

    private static int compare(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\."), y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(num(x, i), num(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String query(URI uri, String key) {
        if (uri.getQuery() == null) return null;
        for (String kv : uri.getQuery().split("&")) {
            if (kv.startsWith(key + "=")) return kv.substring(key.length() + 1);
        }
        return null;
    }

    private static JsonObject parse(byte[] raw) {
        try {
            JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JsonObject wrap(JsonElement e) {
        JsonObject o = new JsonObject();
        o.add("data", e);
        return o;
    }

    private static JsonObject msg(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    private static String randomToken(int length, String alphabet) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return sb.toString();
    }
}
