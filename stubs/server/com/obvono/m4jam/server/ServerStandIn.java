package com.obvono.m4jam.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own server (BuildConfig.SERVER_URL, which can't be had here): a small
 * HTTP server on 127.0.0.1 that serves each call of M4JService and keeps, per account, what it is
 * sent, for tests and the start to read back.
 */
public class ServerStandIn {

    /** What the server keeps for one account. */
    public static class Account {
        public final List<Map<String, Object>> invites = Collections.synchronizedList(new ArrayList<>());
        public final Map<String, Map<String, String>> devices = Collections.synchronizedMap(new HashMap<>());
        public final List<Map<String, Object>> locations = Collections.synchronizedList(new ArrayList<>());
        public final Map<String, Integer> messageStatus = Collections.synchronizedMap(new HashMap<>());
    }

    private static final Type JSON_OBJECT = new TypeToken<Map<String, Object>>() {}.getType();
    private static final Pattern PREFERENCE = Pattern.compile("/api/jobber-preference/([^/]+)/");
    private static final Pattern MESSAGE = Pattern.compile("/api/messages/([^/]+)/");

    private final Gson gson = new Gson();
    private final Map<String, String> passwords;
    private final Map<String, ?> preferences;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final HttpServer server;

    /**
     * Starts serving on a free port.
     *
     * @param passwords   each account's password by user name
     * @param preferences the jobber default preferences by type
     */
    public ServerStandIn(Map<String, String> passwords, Map<String, ?> preferences) throws IOException {
        this.passwords = passwords;
        this.preferences = preferences;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public Account account(String username) {
        return accounts.computeIfAbsent(username, name -> new Account());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

        if (method.equals("POST") && path.equals("/api-token/")) {
            Map<String, Object> login = gson.fromJson(body, JSON_OBJECT);
            Object username = login.get("username");
            if (username == null || !login.get("password").equals(passwords.get(username))) {
                respond(exchange, 400, Map.of("non_field_errors", List.of("Unable to log in.")));
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, (String) username);
            respond(exchange, 200, Map.of("token", token));
            return;
        }

        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String username = auth != null && auth.startsWith("Token ") ? tokens.get(auth.substring(6)) : null;
        if (!path.startsWith("/api/") || username == null) {
            respond(exchange, 401, Map.of("detail", "Authentication credentials were not provided."));
            return;
        }
        Account account = account(username);
        Matcher preference = PREFERENCE.matcher(path);
        Matcher message = MESSAGE.matcher(path);
        if (method.equals("POST") && path.equals("/api/invite-friend/")) {
            Map<String, Object> invite = gson.fromJson(body, JSON_OBJECT);
            account.invites.add(invite);
            respond(exchange, 201, invite);
        } else if (method.equals("GET") && path.equals("/api/system-contacts/")) {
            List<Object> cells = new ArrayList<>();
            for (Map<String, Object> invite : account.invites) {
                cells.add(invite.get("invited_user_cell"));
            }
            respond(exchange, 200, cells);
        } else if (method.equals("POST") && path.equals("/api/devices-register/")) {
            Map<String, String> device = form(body);
            account.devices.put(device.get("device_id"), device);
            respond(exchange, 201, device);
        } else if (method.equals("POST") && path.equals("/api/jobber-locations/")) {
            Map<String, Object> location = gson.fromJson(body, JSON_OBJECT);
            account.locations.add(location);
            respond(exchange, 201, location);
        } else if (method.equals("GET") && preference.matches() && preferences.containsKey(preference.group(1))) {
            respond(exchange, 200, preferences.get(preference.group(1)));
        } else if (method.equals("PUT") && message.matches()) {
            String status = form(exchange.getRequestURI().getRawQuery()).get("message_status");
            account.messageStatus.put(message.group(1), Integer.valueOf(status));
            respond(exchange, 200, "Message status updated.");
        } else {
            respond(exchange, 404, Map.of("detail", "Not found."));
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] field = pair.split("=", 2);
            fields.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
                    field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    private void respond(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] json = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }
}
