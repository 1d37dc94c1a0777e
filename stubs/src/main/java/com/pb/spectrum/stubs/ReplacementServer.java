/*
 * The replacement server: a small stand-in for the product's server, which cannot be had here.
 * It answers the REST calls of the command-line client from its own in-memory state, read at start
 * from its data folder.
 */
package com.pb.spectrum.stubs;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the hub ({@code /managers/DataHubConfiguration}), the logical-model resources, the
 * match keys and the process flows on a loopback port. Every call needs HTTP basic authentication
 * with the user and password it is given (a plain sign-in stand-in; anything else gets 401), but
 * for the process flows, which need a token from {@code /login}.
 * <p>
 * Settings, as system properties: {@code stubs.port} (8080), {@code stubs.user} (admin),
 * {@code stubs.password} (admin), {@code stubs.data} (stubs/data), {@code stubs.backups}
 * (stubs/target/backups).
 */
public class ReplacementServer {
    static final ObjectMapper REPLY = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);

    private final HttpServer server;
    private final String basicAuthorization;
    private final HubService hub;
    private final MatchKeys matchKeys;
    private final ProcessFlows processFlows;

    public ReplacementServer(int port, String user, String password, File dataFolder, File backupFolder) throws IOException {
        basicAuthorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        hub = new HubService(dataFolder, backupFolder);
        matchKeys = new MatchKeys(new File(dataFolder, "matchkeys"));
        processFlows = new ProcessFlows(new File(dataFolder, "processflows"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer server = new ReplacementServer(Integer.getInteger("stubs.port", 8080),
            System.getProperty("stubs.user", "admin"), System.getProperty("stubs.password", "admin"),
            new File(System.getProperty("stubs.data", "stubs/data")),
            new File(System.getProperty("stubs.backups", "stubs/target/backups")));
        server.start();
        System.out.println("Replacement server listening on http://localhost:" + server.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            Request request = new Request(exchange);
            if (request.under("/logout")) {
                processFlows.logout(authorization);
                reply = new Reply(200, "");
            } else if (request.under("/managers/PlatformConfiguration")) {
                reply = processFlows.signedIn(authorization) ? processFlows.handle(request) : unauthorized(exchange);
            } else if (!basicAuthorization.equals(authorization)) {
                reply = unauthorized(exchange);
            } else if (request.under("/login")) {
                reply = new Reply(200, processFlows.login());
            } else {
                reply = route(request);
            }
        } catch (Exception e) {
            reply = new Reply(500, String.valueOf(e));
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static Reply unauthorized(HttpExchange exchange) {
        exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"replacement server\"");
        return new Reply(401, "Unauthorized");
    }

    private Reply route(Request request) throws Exception {
        if (request.under("/managers/DataHubConfiguration/")) {
            return hub.handle(request);
        }
        if (request.under("/managers/metadatainsightsConfiguration/configuration/resource/export/logicalModel/")) {
            return hub.logicalModelResource(request.path.get(0));
        }
        if (request.under("/managers/CDQConfiguration/matchkeysV2")) {
            return matchKeys.handle(request);
        }
        return new Reply(404, "No such resource: " + request.method + " " + request.rawPath);
    }

    /** A call: its method, its path below the service's prefix split and decoded, its query and body. */
    static final class Request {
        final String method;
        final String rawPath;
        final Map<String, String> query = new HashMap<>();
        final String body;
        List<String> path = new ArrayList<>();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            rawPath = exchange.getRequestURI().getRawPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int equals = pair.indexOf('=');
                    query.put(decode(equals < 0 ? pair : pair.substring(0, equals)), equals < 0 ? "" : decode(pair.substring(equals + 1)));
                }
            }
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(readAll(in), StandardCharsets.UTF_8);
            }
        }

        /** Whether the path starts with the prefix; if so, the rest becomes the decoded path. */
        boolean under(String prefix) {
            if (!(rawPath + "/").startsWith(prefix.endsWith("/") ? prefix : prefix + "/")) {
                return false;
            }
            path = new ArrayList<>();
            for (String segment : rawPath.substring(Math.min(prefix.length(), rawPath.length())).split("/")) {
                if (!segment.isEmpty()) {
                    path.add(decode(segment));
                }
            }
            return true;
        }

        /** The values standing for the '*' of the pattern, or null when the call does not match it. */
        List<String> match(String method, String pattern) {
            List<String> parts = Arrays.asList(pattern.split("/"));
            if (!this.method.equals(method) || parts.size() != path.size()) {
                return null;
            }
            List<String> captured = new ArrayList<>();
            for (int i = 0; i < parts.size(); i++) {
                if (parts.get(i).equals("*")) {
                    captured.add(path.get(i));
                } else if (!parts.get(i).equals(path.get(i))) {
                    return null;
                }
            }
            return captured;
        }

        /** The query value, or null when it is absent or empty. */
        String param(String name) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? null : value;
        }

        boolean flag(String name, boolean fallback) {
            String value = param(name);
            return value == null ? fallback : Boolean.parseBoolean(value);
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    static final class Reply {
        final int status;
        final String body;
        final String contentType;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
            this.contentType = "application/json;charset=UTF-8";
        }

        /** A 200 reply holding the value as JSON. */
        static Reply json(Object value) throws IOException {
            return new Reply(200, REPLY.writeValueAsString(value));
        }

        /** {"success":true,"result":result} */
        static Reply success(Object result) throws IOException {
            ObjectNode envelope = REPLY.createObjectNode().put("success", true);
            envelope.set("result", REPLY.valueToTree(result));
            return new Reply(200, envelope.toString());
        }

        /** {"success":false,"Error":message} */
        static Reply error(String message) {
            return new Reply(200, REPLY.createObjectNode().put("success", false).put("Error", message).toString());
        }
    }
}
