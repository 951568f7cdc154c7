// CRM stand-in: HTTPS server on 127.0.0.1 answering the app's OAuth, account, contacts and notes calls from stubs/crm/data.json.
package crm;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CrmServer {
    private record Grant(JsonObject user, String zone, long expires) {}

    private static final class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final SSLContext ssl;
    private final int port;
    private HttpsServer server;
    private final JsonObject client;
    private final JsonArray users;
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, List<JsonObject>> contacts = new HashMap<>();
    private final Map<String, Grant> codes = new HashMap<>();
    private final Map<String, Grant> accessTokens = new HashMap<>();
    private final Map<String, Grant> refreshTokens = new HashMap<>();
    private final List<JsonObject> notes = new ArrayList<>();
    private long tokenLifetime;
    private int requests;

    private CrmServer(JsonObject data, int port) throws Exception {
        client = data.getAsJsonObject("client");
        users = data.getAsJsonArray("users");
        tokenLifetime = data.get("token_lifetime").getAsLong();
        long now = now();
        for (JsonElement a : data.getAsJsonArray("accounts")) {
            JsonObject account = a.getAsJsonObject();
            String sub = account.get("subdomain").getAsString();
            accounts.put(sub, account);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : account.getAsJsonArray("contacts")) {
                JsonObject c = e.getAsJsonObject();
                if (c.has("generate")) {
                    generate(c, list);
                } else {
                    list.add(c);
                }
            }
            for (JsonObject c : list) {
                long updated = c.has("updated_at") ? c.get("updated_at").getAsLong() : 0;
                c.addProperty("updated_at", updated <= 0 ? now + updated : updated);
            }
            contacts.put(sub, list);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/crm/server.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        this.port = port;
        restart();
    }

    /** Reads the data file and serves HTTPS on 127.0.0.1:port. */
    public static CrmServer start(Path dataFile, int port) throws Exception {
        return new CrmServer(JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject(), port);
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves again after stop() with all it had issued and stored, as a CRM back from an outage. */
    public void restart() throws java.io.IOException {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Every access token issued so far is answered with 401 from now on. */
    public synchronized void expireAccessTokens() {
        accessTokens.clear();
    }

    public synchronized void revokeRefreshTokens() {
        refreshTokens.clear();
    }

    /** Lifetime in seconds of access tokens issued from now on. */
    public synchronized void setTokenLifetime(long seconds) {
        tokenLifetime = seconds;
    }

    /** Sets fields of a contact (phones: a list of strings); updated_at becomes now unless given. */
    public synchronized void modifyContact(String subdomain, long id, Map<String, ?> fields) {
        JsonObject c = contacts.get(subdomain).stream().filter(x -> x.get("id").getAsLong() == id)
                .findFirst().orElseThrow();
        c.addProperty("updated_at", now());
        fields.forEach((k, v) -> c.add(k, gson.toJsonTree(v)));
    }

    /** Notes received so far, as sent, plus "id", "account" (subdomain) and "created_by" (user id). */
    public synchronized List<JsonObject> notes() {
        return new ArrayList<>(notes);
    }

    /** Number of requests that reached the server. */
    public synchronized int requestCount() {
        return requests;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static void generate(JsonObject g, List<JsonObject> list) {
        int every = g.has("company_every") ? g.get("company_every").getAsInt() : 0;
        JsonArray owners = g.getAsJsonArray("responsible_user_ids");
        for (int i = 1; i <= g.get("generate").getAsInt(); i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", g.get("first_id").getAsLong() + i - 1);
            c.addProperty("name", String.format(g.get("name").getAsString(), i));
            c.addProperty("type", every > 0 && i % every == 0 ? "company" : "contact");
            c.add("responsible_user_id", owners.get(i % owners.size()));
            JsonArray phones = new JsonArray();
            phones.add(String.format(g.get("phone").getAsString(), i));
            c.add("phones", phones);
            if (g.has("updated_at")) {
                c.add("updated_at", g.get("updated_at"));
            }
            list.add(c);
        }
    }

    private synchronized void handle(HttpExchange ex) {
        requests++;
        int status = 200;
        JsonElement reply;
        try {
            String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String sub = host.substring(0, host.indexOf('.'));
            String zone = host.substring(host.lastIndexOf('.') + 1);
            String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath().replaceFirst("/$", "");
            if (sub.equals("www")) {
                reply = switch (route) {
                    case "POST /oauth2/m/authorize" -> authorize(zone, body(ex).getAsJsonObject());
                    case "POST /oauth2/access_token" -> token(zone, body(ex).getAsJsonObject());
                    case "GET /v3/accounts" -> accountList(zone, auth(ex, zone));
                    default -> throw new Fail(404, "404", "Not found");
                };
            } else {
                JsonObject account = accounts.get(sub);
                if (account == null || !account.get("zone").getAsString().equals(zone)) {
                    throw new Fail(404, "101", "Account not found");
                }
                JsonObject user = auth(ex, zone);
                JsonObject member = member(account, user);
                if (member == null) {
                    throw new Fail(403, "112", "User is not in account");
                }
                reply = switch (route) {
                    case "GET /api/v2/account" -> currentAccount(account, user, member);
                    case "GET /api/v2/contacts" -> contactPage(ex, sub, member);
                    case "POST /api/v2/calls" -> addNotes(ex, sub, user);
                    default -> throw new Fail(404, "404", "Not found");
                };
            }
            if (reply == null) {
                status = 204;
            }
        } catch (Fail f) {
            status = f.status;
            JsonObject error = new JsonObject();
            error.addProperty("error", f.getMessage());
            error.addProperty("error_code", f.code);
            reply = error;
        } catch (RuntimeException e) {
            status = 400;
            reply = null;
        }
        try {
            byte[] bytes = reply == null ? null : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(status, bytes == null ? -1 : bytes.length);
            if (bytes != null) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } catch (Exception ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static JsonElement body(HttpExchange ex) {
        return JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private String newToken() {
        return new BigInteger(160, random).toString(36);
    }

    private void checkClient(JsonObject body) {
        if (!str(body, "identifier").equals(str(client, "id")) || !str(body, "secret").equals(str(client, "secret"))) {
            throw new Fail(400, "400", "Unknown client");
        }
    }

    private JsonElement authorize(String zone, JsonObject body) {
        checkClient(body);
        if (!str(body, "response_type").equals("code")) {
            throw new Fail(400, "400", "Unsupported response_type");
        }
        for (JsonElement u : users) {
            JsonObject user = u.getAsJsonObject();
            if (str(user, "login").equalsIgnoreCase(str(body, "email"))
                    && str(user, "password").equals(str(body, "password"))) {
                String code = newToken();
                codes.put(code, new Grant(user, zone, now() + 600));
                JsonObject reply = new JsonObject();
                reply.addProperty("code", code);
                return reply;
            }
        }
        throw new Fail(401, "110", "Incorrect login or password");
    }

    private JsonElement token(String zone, JsonObject body) {
        checkClient(body);
        Grant grant;
        switch (str(body, "grant_type")) {
            case "authorization_code" -> {
                grant = codes.remove(str(body, "code"));
                if (grant != null && (grant.expires < now()
                        || !str(grant.user, "login").equalsIgnoreCase(str(body, "email")))) {
                    grant = null;
                }
            }
            case "refresh_token" -> grant = refreshTokens.remove(str(body, "refresh_token"));
            default -> throw new Fail(400, "400", "Unsupported grant_type");
        }
        if (grant == null || !grant.zone.equals(zone)) {
            throw new Fail(401, "110", "Invalid grant");
        }
        String access = newToken();
        String refresh = newToken();
        accessTokens.put(access, new Grant(grant.user, zone, now() + tokenLifetime));
        refreshTokens.put(refresh, new Grant(grant.user, zone, Long.MAX_VALUE));
        JsonObject reply = new JsonObject();
        reply.addProperty("token_type", "Bearer");
        reply.addProperty("access_token", access);
        reply.addProperty("refresh_token", refresh);
        reply.addProperty("expires_in", tokenLifetime);
        return reply;
    }

    private JsonObject auth(HttpExchange ex, String zone) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        Grant grant = header == null ? null : accessTokens.get(header.replaceFirst("^Bearer ", ""));
        if (grant == null || !grant.zone.equals(zone) || grant.expires < now()) {
            throw new Fail(401, "401", "Unauthorized");
        }
        return grant.user;
    }

    private static JsonObject member(JsonObject account, JsonObject user) {
        for (JsonElement m : account.getAsJsonArray("users")) {
            if (m.getAsJsonObject().get("id").equals(user.get("id"))) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonElement accountList(String zone, JsonObject user) {
        JsonArray items = new JsonArray();
        for (JsonObject account : accounts.values()) {
            if (account.get("zone").getAsString().equals(zone) && member(account, user) != null) {
                JsonObject item = new JsonObject();
                item.add("id", account.get("id"));
                item.add("name", account.get("name"));
                item.add("subdomain", account.get("subdomain"));
                item.add("domain_zone", account.get("zone"));
                items.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("items", items);
        return reply;
    }

    private static JsonElement currentAccount(JsonObject account, JsonObject user, JsonObject member) {
        JsonObject current = new JsonObject();
        current.add("id", user.get("id"));
        current.add("name", user.get("name"));
        current.add("picture", user.get("picture"));
        current.add("export_contacts", member.get("export_contacts"));
        current.add("export_companies", member.get("export_companies"));
        JsonObject reply = new JsonObject();
        reply.add("id", account.get("id"));
        reply.add("name", account.get("name"));
        reply.add("subdomain", account.get("subdomain"));
        reply.add("current_user", current);
        return reply;
    }

    private JsonElement contactPage(HttpExchange ex, String sub, JsonObject member) {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String type = query.getOrDefault("type", "all");
        boolean allowed = switch (type) {
            case "all" -> member.get("export_contacts").getAsBoolean() && member.get("export_companies").getAsBoolean();
            case "contact" -> member.get("export_contacts").getAsBoolean();
            case "company" -> member.get("export_companies").getAsBoolean();
            default -> throw new Fail(400, "400", "Unknown type");
        };
        if (!allowed) {
            throw new Fail(403, "42", "No rights to export");
        }
        String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
        long from = since == null ? 0 : ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond();
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Math.min(250, Integer.parseInt(query.getOrDefault("limit", "250")));
        List<JsonObject> page = contacts.get(sub).stream()
                .filter(c -> c.get("updated_at").getAsLong() >= from)
                .filter(c -> type.equals("all") || str(c, "type").equals(type))
                .sorted(Comparator.comparingLong(c -> c.get("id").getAsLong()))
                .skip(offset).limit(limit).toList();
        if (page.isEmpty()) {
            return null;
        }
        JsonArray items = new JsonArray();
        for (JsonObject c : page) {
            JsonObject item = c.deepCopy();
            JsonArray values = new JsonArray();
            JsonElement phones = item.remove("phones");
            for (JsonElement p : phones == null ? new JsonArray() : phones.getAsJsonArray()) {
                JsonObject value = new JsonObject();
                value.add("value", p);
                values.add(value);
            }
            JsonObject field = new JsonObject();
            field.addProperty("code", "PHONE");
            field.add("values", values);
            JsonArray fields = new JsonArray();
            fields.add(field);
            item.add("custom_fields", fields);
            items.add(item);
        }
        JsonObject embedded = new JsonObject();
        embedded.add("items", items);
        JsonObject reply = new JsonObject();
        reply.addProperty("server_time", now());
        reply.add("_embedded", embedded);
        return reply;
    }

    private JsonElement addNotes(HttpExchange ex, String sub, JsonObject user) {
        JsonArray items = new JsonArray();
        for (JsonElement n : body(ex).getAsJsonArray()) {
            JsonObject note = n.getAsJsonObject().deepCopy();
            note.addProperty("id", notes.size() + 1);
            note.addProperty("account", sub);
            note.add("created_by", user.get("id"));
            notes.add(note);
            JsonObject item = new JsonObject();
            item.add("id", note.get("id"));
            items.add(item);
        }
        JsonObject embedded = new JsonObject();
        embedded.add("items", items);
        JsonObject reply = new JsonObject();
        reply.add("_embedded", embedded);
        return reply;
    }
}
