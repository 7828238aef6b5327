// Stand-in for the app's two servers, https://ledger.example (download, categories, profile) and
// https://sync.example (full push and delta sync), which cannot be reached here. It does the real
// work in memory (a fresh server starts empty) so the app can be run and tested against it:
// groups with participants, expenses, meals and family records, receipt images, custom
// categories, and user profiles. The request and response shapes follow the app's own callers
// (SyncPayloadBuilder, FamilyAndGroupSync, DownloadExpenseCountTask, ParseHandler,
// CategoryResponse, myprofile/network). Only the JDK and Gson are used.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class StandInServer {

    /** One kind of group record: its array name in requests and responses, and its key field. */
    private enum Kind {
        PARTICIPANT("Participant", "participant_id"), GROUP_EXPENSE("GroupExpense", "id"),
        MEAL("Meal", "id"), FAMILY("FamilyExpense", "id");

        final String name, keyField;

        Kind(String name, String keyField) {
            this.name = name;
            this.keyField = keyField;
        }
    }

    /** A stored group ("Expense" on the wire): an account with its records, images and categories. */
    private static final class Group {
        String url, id;
        JsonObject expense = new JsonObject();
        final Map<Kind, Map<String, JsonObject>> records = new HashMap<>();
        final Map<String, Map<String, byte[]>> images = new HashMap<>(); // record id -> name -> bytes
        final JsonArray categories = new JsonArray(); // [{n,id,t}]

        Group() {
            for (Kind k : Kind.values()) records.put(k, new LinkedHashMap<>());
        }
    }

    private static final class User {
        String id, email, salt, passwordHash, createDate;
        boolean verified;
        final JsonObject extra = new JsonObject(); // first_name, last_name, nick_name, preferences
        final Set<String> groups = new LinkedHashSet<>(); // unique_urls
    }

    private static final String OK = "+000";
    private static final Gson GSON = new Gson();
    private static final String ALPHANUMERIC =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final HttpServer http;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<JsonObject, JsonObject>> posts = new HashMap<>();

    // State; every access holds the lock of this object.
    private final Map<String, Group> groups = new HashMap<>();
    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, String> verifyTokens = new HashMap<>(); // token -> e-mail
    private long nextGroupId = 1001;
    private long nextParticipantId = 1;
    private long nextUserId = 1;

    private StandInServer(HttpServer http) {
        this.http = http;
        posts.put("/meservices/addMessExpense.json", this::push);
        posts.put("/meservices/synMessExpense.json", this::sync);
        posts.put("/services/download.json", this::download);
        posts.put("/Expense/group_settings.json", this::groupSettings);
        posts.put("/users/signup.json", this::signUp);
        posts.put("/users/verify.json", this::verifyEmail);
        posts.put("/users/signin.json", this::signIn);
        posts.put("/users/forgotpassword.json", this::forgotPassword);
        posts.put("/users/groups.json", this::groupOperation);
        posts.put("/users/delete.json", this::deleteProfile);
        http.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static StandInServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInServer server = new StandInServer(http);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        String text = "text/plain; charset=UTF-8";
        try {
            if (path.startsWith("/storage/") && method.equals("GET")) {
                byte[] image = image(ex.getRequestURI().getRawPath().substring("/storage/".length()));
                if (image == null) send(ex, 404, text, "No such image");
                else send(ex, 200, "image/jpeg", image);
            } else if (path.equals("/users/confirm") && method.equals("GET")) {
                String email = confirm(queryParam(ex.getRequestURI().getRawQuery(), "token"));
                send(ex, email == null ? 404 : 200, text, email == null ? "Unknown or already used link.\n"
                        : "E-mail address " + email + " is verified. You can sign in now.\n");
            } else if (posts.containsKey(path) && method.equals("POST")) {
                JsonElement request = null;
                try {
                    request = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    // answered below
                }
                if (request == null || !request.isJsonObject()) send(ex, 400, text, "The body is not a JSON object");
                else send(ex, 200, "application/json; charset=UTF-8", posts.get(path).apply(request.getAsJsonObject()).toString());
            } else {
                send(ex, 404, text, "Not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, text, "Server error: " + e);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String queryParam(String rawQuery, String name) {
        if (rawQuery == null) return "";
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && decode(pair.substring(0, eq)).equals(name)) return decode(pair.substring(eq + 1));
        }
        return "";
    }

    /** Percent-decoding that keeps '+' as it is (Android's Uri.encode writes a space as %20). */
    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- sync: push, delta, download

    /** Full push: the request replaces the whole group; a group without a url gets one. */
    private synchronized JsonObject push(JsonObject req) {
        JsonObject sentExpense = objOf(req, "Expense");
        if (sentExpense == null) return status("-1", "Expense is missing");
        String url = strOf(sentExpense, "unique_url");
        Group g = url.isEmpty() ? null : groups.get(url);
        if (g == null) {
            g = new Group();
            g.url = url.isEmpty() ? newUrl(intOf(sentExpense, "expense_type")) : url;
            g.id = String.valueOf(nextGroupId++);
            g.expense.addProperty("version", intOf(sentExpense, "version"));
            groups.put(g.url, g);
        }
        boolean changed = applyExpense(g, sentExpense);
        for (Kind k : Kind.values()) {
            Map<String, JsonObject> old = g.records.get(k);
            Map<String, JsonObject> next = new LinkedHashMap<>();
            List<JsonObject> sent = objects(req, k.name);
            if (k == Kind.FAMILY) sent.addAll(objects(req, "FamilyIncome"));
            for (JsonObject rec : sent) {
                String key = strOf(rec, k.keyField);
                if (key.isEmpty()) continue;
                JsonObject prior = old.get(key);
                JsonObject stored = prepare(g, k, rec, prior);
                changed |= setVersion(stored, prior, intOf(rec, "version"));
                next.put(key, stored);
                changed |= applyImages(g, key, rec);
            }
            for (String key : old.keySet()) {
                if (!next.containsKey(key)) {
                    changed = true;
                    g.images.remove(key);
                }
            }
            old.clear();
            old.putAll(next);
        }
        if (changed) bumpVersion(g);
        return groupResponse(g, null);
    }

    /** Delta sync: applies the add/modify/delete arrays to a known group. */
    private synchronized JsonObject sync(JsonObject req) {
        Group g = groups.get(strOf(req, "unique_url"));
        if (g == null) return status("32", "No group with this unique_url");
        JsonObject sentExpense = objOf(req, "Expense");
        boolean changed = sentExpense != null && applyExpense(g, sentExpense);
        JsonObject conflict = new JsonObject();
        changed |= applyDelta(g, req, Kind.PARTICIPANT, "Participant", conflict);
        changed |= applyDelta(g, req, Kind.GROUP_EXPENSE, "GroupExpense", conflict);
        changed |= applyDelta(g, req, Kind.MEAL, "Meal", conflict);
        changed |= applyDelta(g, req, Kind.FAMILY, "FamilyExpense", conflict);
        changed |= applyDelta(g, req, Kind.FAMILY, "FamilyIncome", conflict);
        if (changed) bumpVersion(g);
        return groupResponse(g, conflict);
    }

    /**
     * Applies add<suffix>, modify<suffix> and delete<suffix>. A change or delete sent with an older
     * version than the stored one is not applied; its id (a meal's date) goes to conflict.
     */
    private boolean applyDelta(Group g, JsonObject req, Kind k, String suffix, JsonObject conflict) {
        Map<String, JsonObject> map = g.records.get(k);
        boolean changed = false;
        for (String op : new String[]{"add", "modify", "delete"}) {
            for (JsonObject rec : objects(req, op + suffix)) {
                String key = strOf(rec, k.keyField);
                if (key.isEmpty()) continue;
                JsonObject prior = map.get(key);
                int sentVersion = intOf(rec, "version");
                boolean delete = op.equals("delete");
                JsonObject stored = delete ? null : prepare(g, k, rec, prior);
                if (prior != null && sentVersion < intOf(prior, "version") && (delete || !sameContent(stored, prior))) {
                    addConflict(conflict, op + suffix, k, prior); // stale: not applied
                } else if (delete) {
                    changed |= map.remove(key) != null;
                    g.images.remove(key);
                } else {
                    changed |= setVersion(stored, prior, sentVersion);
                    map.put(key, stored);
                    changed |= applyImages(g, key, rec);
                }
            }
        }
        return changed;
    }

    private static void addConflict(JsonObject conflict, String array, Kind k, JsonObject prior) {
        if (!conflict.has(array)) conflict.add(array, new JsonArray());
        conflict.getAsJsonArray(array).add(strOf(prior, k == Kind.MEAL ? "date" : k.keyField));
    }

    private synchronized JsonObject download(JsonObject req) {
        Group g = groups.get(strOf(req, "unique_url"));
        if (g == null) return status("32", "No group with this unique_url");
        return groupResponse(g, null);
    }

    /** Takes the account fields sent; the server keeps its id, url, version and first create_date. */
    private boolean applyExpense(Group g, JsonObject sent) {
        JsonObject next = sent.deepCopy();
        next.remove("status");
        next.addProperty("id", g.id);
        next.addProperty("unique_url", g.url);
        next.add("version", g.expense.has("version") ? g.expense.get("version") : new JsonPrimitive(0));
        for (String keep : new String[]{"create_date", "create_user"}) {
            if (!strOf(g.expense, keep).isEmpty()) next.add(keep, g.expense.get(keep));
        }
        if (next.equals(g.expense)) return false;
        g.expense = next;
        return true;
    }

    private static void bumpVersion(Group g) {
        g.expense.addProperty("version", intOf(g.expense, "version") + 1);
    }

    /**
     * The stored form of a sent record: the request-only keys go, expense_id is the group's id, and
     * the keys the app reads back are added (participant id, expense_date_new, date_new,
     * syn_add_unique_id, a boolean isDetails). The version is left as sent; see setVersion.
     */
    private JsonObject prepare(Group g, Kind k, JsonObject sent, JsonObject prior) {
        JsonObject rec = sent.deepCopy();
        rec.remove("addImages");
        rec.remove("deleteImages");
        rec.remove("status");
        rec.addProperty("expense_id", g.id);
        if (k == Kind.PARTICIPANT) rec.add("id", prior != null ? prior.get("id") : new JsonPrimitive(nextParticipantId++));
        if (k == Kind.MEAL) rec.addProperty("date_new", strOf(rec, "date"));
        if (k == Kind.GROUP_EXPENSE) rec.addProperty("isDetails", isTrue(rec.get("isDetails")));
        if (k == Kind.GROUP_EXPENSE || k == Kind.FAMILY) {
            rec.addProperty("expense_date_new", strOf(rec, "expense_date"));
            rec.add("syn_add_unique_id", prior != null ? prior.get("syn_add_unique_id") : rec.get("id"));
        }
        return rec;
    }

    /** Keeps the stored version when nothing changed, otherwise one above both; true if changed. */
    private static boolean setVersion(JsonObject rec, JsonObject prior, int sentVersion) {
        if (prior != null && sameContent(rec, prior)) {
            rec.add("version", prior.get("version"));
            return false;
        }
        rec.addProperty("version", Math.max(sentVersion, prior == null ? 0 : intOf(prior, "version")) + 1);
        return true;
    }

    private static boolean sameContent(JsonObject a, JsonObject b) {
        JsonObject x = a.deepCopy(), y = b.deepCopy();
        x.remove("version");
        y.remove("version");
        return x.equals(y);
    }

    /** Stores addImages [{name,data(base64)}] and removes deleteImages [{name}] of one record. */
    private static boolean applyImages(Group g, String recordId, JsonObject rec) {
        boolean changed = false;
        for (JsonObject add : objects(rec, "addImages")) {
            String name = strOf(add, "name");
            if (name.isEmpty()) continue;
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(strOf(add, "data"));
            } catch (IllegalArgumentException e) {
                continue; // not base64: the image is left out
            }
            g.images.computeIfAbsent(recordId, id -> new HashMap<>()).put(name, bytes);
            changed = true;
        }
        for (JsonObject del : objects(rec, "deleteImages")) {
            changed |= g.images.getOrDefault(recordId, new HashMap<>()).remove(strOf(del, "name")) != null;
        }
        return changed;
    }

    /**
     * The bytes at storage path ".../<unique_url>/<record id>/<name>" (raw, percent-encoded), so
     * both "<url>/<gid>/<name>" and the app's "prod/MessExpense/<url>/<gid>/<name>" work.
     */
    private synchronized byte[] image(String rawPath) {
        String[] parts = rawPath.split("/");
        if (parts.length < 3) return null;
        Group g = groups.get(decode(parts[parts.length - 3]));
        Map<String, byte[]> images = g == null ? null : g.images.get(decode(parts[parts.length - 2]));
        return images == null ? null : images.get(decode(parts[parts.length - 1]));
    }

    /** {"response":{status +000, api_version "3", data:{Expense, groupsettings, arrays}, conflict?}}. */
    private static JsonObject groupResponse(Group g, JsonObject conflict) {
        JsonObject data = obj("Expense", g.expense.deepCopy(), "groupsettings", settings(g));
        for (Kind k : Kind.values()) {
            JsonArray array = new JsonArray();
            g.records.get(k).values().forEach(r -> array.add(r.deepCopy()));
            data.add(k.name, array);
        }
        return status(OK, "", "data", data, "conflict", conflict);
    }

    /** A new url: the expense type's digit ("2" = mess, which MyProfileService relies on) + 11 characters. */
    private String newUrl(int expenseType) {
        while (true) {
            StringBuilder sb = new StringBuilder().append(expenseType >= 1 && expenseType <= 9 ? expenseType : 1);
            for (int i = 0; i < 11; i++) sb.append(ALPHANUMERIC.charAt(random.nextInt(ALPHANUMERIC.length())));
            if (!groups.containsKey(sb.toString())) return sb.toString();
        }
    }

    // ---------------------------------------------------------------- categories

    /** Adds and deletes custom categories of a group; answers the whole list as a JSON string. */
    private synchronized JsonObject groupSettings(JsonObject req) {
        Group g = groups.get(strOf(req, "unique_url"));
        JsonObject response = status(g == null ? "32" : OK, g == null ? "No group with this unique_url" : "");
        response.getAsJsonObject("response").addProperty("api_version", 3);
        if (g == null) return response;
        boolean changed = false;
        for (JsonObject del : objects(req, "deleteCategory")) {
            JsonObject item = findCategory(g, "id", String.valueOf(intOf(del, "id")));
            if (item != null) changed |= g.categories.remove(item);
        }
        for (JsonObject add : objects(req, "addCategory")) {
            String name = strOf(add, "n").trim();
            if (name.isEmpty() || findCategory(g, "n", name) != null) continue;
            int id = intOf(add, "id");
            // An id another device already took gets the next free one from 100 on.
            if (id <= 0 || findCategory(g, "id", String.valueOf(id)) != null) {
                id = 100;
                while (findCategory(g, "id", String.valueOf(id)) != null) id++;
            }
            g.categories.add(obj("n", name, "id", id, "t", add.has("t") ? intOf(add, "t") : 2));
            changed = true;
        }
        if (changed) bumpVersion(g);
        response.getAsJsonObject("response").add("data", obj("settings", settings(g)));
        return response;
    }

    /** {"categories":"<JSON text of [{n,id,t}]>","permissions":"[]"}: both are JSON strings. */
    private static JsonObject settings(Group g) {
        return obj("categories", g.categories.toString(), "permissions", "[]");
    }

    /** The category whose field equals value (ignoring case), or null. */
    private static JsonObject findCategory(Group g, String field, String value) {
        for (JsonElement e : g.categories) {
            if (strOf(e.getAsJsonObject(), field).equalsIgnoreCase(value)) return e.getAsJsonObject();
        }
        return null;
    }

    // ---------------------------------------------------------------- profile

    private synchronized JsonObject signUp(JsonObject req) {
        String email = email(req, "profile_id");
        String password = password(req);
        if (email.isEmpty() || password.isEmpty()) return status("-1", "profile_id and password are needed");
        User existing = usersByEmail.get(email);
        if (existing != null) {
            return existing.verified ? status("-996", "E-mail address already in use")
                    : status("-995", "E-mail address registered but not verified");
        }
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.email = email;
        setPassword(u, password);
        for (String key : new String[]{"first_name", "last_name", "nick_name", "preferences"}) {
            if (req.has(key)) u.extra.add(key, req.get(key));
        }
        u.createDate = now();
        JsonArray invalid = new JsonArray();
        for (JsonObject group : objects(req, "groups")) {
            String url = strOf(group, "unique_url");
            if (groups.containsKey(url)) u.groups.add(url);
            else invalid.add(url);
        }
        usersByEmail.put(email, u);
        printVerificationLink(u);
        JsonObject input = req.deepCopy();
        input.remove("password");
        return status(OK, "Registered; confirm the e-mail address with the link sent",
                "User", userJson(u), "invalid_groups", invalid, "input", input);
    }

    /** "Sends the verification mail again": prints a fresh local link. */
    private synchronized JsonObject verifyEmail(JsonObject req) {
        User u = userByEmail(req, "profile_id");
        if (u == null) return status("-996", "Unknown e-mail address");
        if (u.verified) return status(OK, "Already verified");
        printVerificationLink(u);
        return status(OK, "Verification mail sent");
    }

    /** Opening the link verifies the user; answers the e-mail address, or null for a bad token. */
    private synchronized String confirm(String token) {
        String email = verifyTokens.remove(token);
        User u = email == null ? null : usersByEmail.get(email);
        if (u == null) return null;
        u.verified = true;
        verifyTokens.values().removeIf(email::equals);
        return email;
    }

    private void printVerificationLink(User u) {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        verifyTokens.put(token, u.email);
        System.out.println("[stand-in] verification mail for " + u.email + ": "
                + baseUrl() + "/users/confirm?token=" + token);
    }

    /** With a password: checks it. Without one (the Google path): the e-mail alone signs in. */
    private synchronized JsonObject signIn(JsonObject req) {
        User u = userByEmail(req, "email");
        if (u == null) return status("-998", "Unknown e-mail address");
        String password = password(req);
        if (!password.isEmpty() && !hash(u.salt, password).equals(u.passwordHash)) {
            return status("-999", "Wrong password");
        }
        if (!u.verified) return status("-997", "E-mail address not verified");
        return status(OK, "Signed in", "user", userJson(u), "groups", groupsJson(u));
    }

    private synchronized JsonObject forgotPassword(JsonObject req) {
        User u = userByEmail(req, "profile_id");
        if (u == null) return status("-996", "Unknown e-mail address");
        if (!u.verified) return status("-997", "E-mail address not verified");
        System.out.println("[stand-in] a password reset mail would be sent to " + u.email);
        return status(OK, "Password reset mail sent");
    }

    /** Adds AddGroups and removes DeleteGroups on the user; unknown urls are not added. */
    private synchronized JsonObject groupOperation(JsonObject req) {
        User u = userById(strOf(req, "user_id"));
        if (u == null) return status("-997", "Unknown user");
        for (JsonElement e : arrayOf(req, "AddGroups")) {
            String url = e.isJsonPrimitive() ? e.getAsString() : "";
            if (groups.containsKey(url)) u.groups.add(url);
        }
        for (JsonElement e : arrayOf(req, "DeleteGroups")) {
            if (e.isJsonPrimitive()) u.groups.remove(e.getAsString());
        }
        return status(OK, "", "input", req, "groups", groupsJson(u));
    }

    private synchronized JsonObject deleteProfile(JsonObject req) {
        User u = userById(strOf(req, "user_id"));
        if (u == null) return status("-997", "Unknown user");
        usersByEmail.remove(u.email);
        verifyTokens.values().removeIf(u.email::equals);
        return status(OK, "Profile deleted");
    }

    private User userByEmail(JsonObject req, String field) {
        return usersByEmail.get(email(req, field));
    }

    private static String email(JsonObject req, String field) {
        return strOf(req, field).trim().toLowerCase(Locale.ROOT);
    }

    private User userById(String id) {
        for (User u : usersByEmail.values()) {
            if (u.id.equals(id)) return u;
        }
        return null;
    }

    private static JsonObject userJson(User u) {
        JsonObject o = obj("id", u.id, "profile_id", u.email, "profile_type", 1, "verified", u.verified ? "1" : "0",
                "version", "1", "create_date", u.createDate, "update_date", u.createDate);
        u.extra.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    /** The user's groups that exist: [{unique_url,id,participant_id,title,create_date,status}]. */
    private JsonArray groupsJson(User u) {
        JsonArray array = new JsonArray();
        for (String url : u.groups) {
            Group g = groups.get(url);
            if (g != null) {
                array.add(obj("unique_url", g.url, "id", g.id, "participant_id", "", "title", strOf(g.expense, "title"),
                        "create_date", strOf(g.expense, "create_date"), "status", 0));
            }
        }
        return array;
    }

    /** The password as typed: the app sends it base64-encoded (with a trailing newline). */
    private static String password(JsonObject req) {
        String sent = strOf(req, "password").trim();
        try {
            return new String(Base64.getMimeDecoder().decode(sent), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return sent;
        }
    }

    private void setPassword(User u, String password) {
        byte[] salt = new byte[12];
        random.nextBytes(salt);
        u.salt = Base64.getEncoder().encodeToString(salt);
        u.passwordHash = hash(u.salt, password);
    }

    private static String hash(String salt, String password) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                    .digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // ---------------------------------------------------------------- JSON helpers

    /** {"response":{"status":s,"status_desc":d,"api_version":"3", more key, value pairs...}}. */
    private static JsonObject status(String status, String desc, Object... more) {
        JsonObject body = obj("status", status, "status_desc", desc, "api_version", "3");
        obj(more).entrySet().forEach(e -> body.add(e.getKey(), e.getValue()));
        return obj("response", body);
    }

    /** A JSON object from key, value pairs; a null value leaves its key out. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v != null) o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static String strOf(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static int intOf(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(strOf(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isTrue(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) return false;
        String s = e.getAsString().trim();
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    private static JsonObject objOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static JsonArray arrayOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The objects in array o[key]; anything else in it is skipped. */
    private static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arrayOf(o, key)) {
            if (e.isJsonObject()) list.add(e.getAsJsonObject());
        }
        return list;
    }
}
