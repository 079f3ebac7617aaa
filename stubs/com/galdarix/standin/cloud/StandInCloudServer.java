// Stand-in for the app's cloud hosts (app server, open API, user center, message and resource
// servers). They are remote services that can't be reached here, so this small HTTP server runs
// on this machine instead. Point the clients at it with the system property upcloud.server
// (ApiServer.PROPERTY_LOCAL_SERVER), e.g. System.setProperty("upcloud.server", server.getBaseUrl()).
// Every request gets the cloud's JSON envelope {"retCode","retInfo","data"}: a route added with
// answer() gives its data (answerRaw() gives a whole body, for the OAuth-style user center), any
// other path answers success with no data; the older family info (family/v3.0/familyInfo) answers from the family
// list route (family/v4/family/list) unless a route answers it; the IM's person (im/v1/users/activation/{userId})
// answers for the user of the user info route or of the token answer unless a route answers it. Sign-in requests
// (paths containing "login" or "token") are refused with HTTP 401 unless a route answers them.
package com.galdarix.standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInCloudServer {
    private final Map<String, String> routes = new ConcurrentHashMap<>();
    private final Map<String, String> rawRoutes = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private final Map<String, Long> late = new ConcurrentHashMap<>();
    private ServerSocket serverSocket;
    private volatile Thread thread;

    /** Starts on a free port of 127.0.0.1. */
    public synchronized StandInCloudServer start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        serveOnANewThread();
        return this;
    }

    /** The thread that from now on takes the requests. */
    private void serveOnANewThread() {
        thread = new Thread(this::serve, "stand-in-cloud");
        thread.setDaemon(true);
        thread.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    /** The JSON data answered for request paths ending with pathSuffix. */
    public StandInCloudServer answer(String pathSuffix, String dataJson) {
        routes.put(pathSuffix, dataJson);
        return this;
    }

    /** The whole JSON body answered for request paths ending with pathSuffix. */
    public StandInCloudServer answerRaw(String pathSuffix, String bodyJson) {
        rawRoutes.put(pathSuffix, bodyJson);
        return this;
    }

    /** Answers request paths ending with pathSuffix millis ms late; the others are answered meanwhile. */
    public StandInCloudServer answerLate(String pathSuffix, long millis) {
        late.put(pathSuffix, millis);
        return this;
    }

    /** "METHOD path" of every request served, in order. */
    public List<String> getRequests() {
        return requests;
    }

    /** The body of every request served, in the order of getRequests(). */
    public List<String> getRequestBodies() {
        return bodies;
    }

    public synchronized void stop() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
            // the accepting thread can still take a connection until it wakes up: stopped means it has ended
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void serve() {
        while (!serverSocket.isClosed() && thread == Thread.currentThread()) {
            try (Socket socket = serverSocket.accept()) {
                handle(socket);
            } catch (IOException e) {
                // closed or a broken client: go on with the next one
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String requestLine = readLine(in);
        if (requestLine == null) {
            return;
        }
        int contentLength = 0;
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                contentLength = Integer.parseInt(line.substring(colon + 1).trim());
            }
        }
        // Content-Length counts bytes: a UTF-8 body (e.g. Chinese text) has fewer characters
        String content = new String(in.readNBytes(contentLength), StandardCharsets.UTF_8);
        String[] parts = requestLine.split(" ");
        String path = parts.length > 1 ? parts[1] : "/";
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        bodies.add(content);
        requests.add(parts[0] + " " + path);
        String body = respond(path);
        String status = body == null ? "401 Unauthorized" : "200 OK";
        if (body == null) {
            body = "{\"error\":\"invalid_grant\",\"message\":\"sign-in refused by the stand-in server\","
                    + "\"retCode\":\"A00001\",\"retInfo\":\"sign-in refused by the stand-in server\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        for (Map.Entry<String, Long> route : late.entrySet()) {
            if (path.endsWith(route.getKey())) {
                // another thread takes the next requests while this one waits
                serveOnANewThread();
                try {
                    Thread.sleep(route.getValue());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        // the older app server's sign-in (users/login) gives the session's token in its accessToken header, the main
        // site's in its sdToken header
        String token = status.startsWith("200") && path.endsWith("users/login")
                ? "accessToken: " + java.util.UUID.randomUUID() + "\r\nsdToken: " + java.util.UUID.randomUUID() + "\r\n" : "";
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: "
                + bytes.length + "\r\n" + token + "Connection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    /** One header line, read byte by byte so that the body's bytes stay in the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                buf.write(c);
            }
        }
        return c == -1 && buf.size() == 0 ? null : buf.toString(StandardCharsets.UTF_8);
    }

    /** The body for a path, or null to refuse it. */
    private String respond(String path) {
        for (Map.Entry<String, String> route : rawRoutes.entrySet()) {
            if (path.endsWith(route.getKey())) {
                return route.getValue();
            }
        }
        for (Map.Entry<String, String> route : routes.entrySet()) {
            if (path.endsWith(route.getKey())) {
                return success(route.getValue());
            }
        }
        String data = olderFamilyInfo(path);
        if (data == null) {
            data = imPerson(path);
        }
        if (data != null) {
            return success(data);
        }
        String lower = path.toLowerCase();
        if (lower.contains("login") || lower.contains("token")) {
            return null;
        }
        return success("null");
    }

    /** The cloud's success envelope around the given data. */
    private static String success(String data) {
        return "{\"retCode\":\"00000\",\"retInfo\":\"success\",\"data\":" + data + "}";
    }

    /**
     * The IM's person for im/v1/users/activation/{userId} (the IM sign-in's activation, res/xml/imconfig.xml) when that
     * is the user of the user info route or of the user centre's token answer (/oauth/token's uhome_user_id): activated,
     * with a password the IM stand-in takes. Null for another path or user.
     */
    private String imPerson(String path) {
        String active = "im/v1/users/activation/";
        int at = path.indexOf(active);
        if (at < 0) {
            return null;
        }
        String user = path.substring(at + active.length());
        JsonObject info = routes.containsKey("account/v1/getUserInfo")
                ? JsonParser.parseString(routes.get("account/v1/getUserInfo")).getAsJsonObject() : new JsonObject();
        JsonObject token = rawRoutes.containsKey("/oauth/token")
                ? JsonParser.parseString(rawRoutes.get("/oauth/token")).getAsJsonObject() : new JsonObject();
        if (!(info.has("userId") && user.equals(info.get("userId").getAsString()))
                && !(token.has("uhome_user_id") && user.equals(token.get("uhome_user_id").getAsString()))) {
            return null;
        }
        JsonObject person = new JsonObject();
        person.addProperty("userId", user);
        person.addProperty("activated", true);
        person.addProperty("password", "im-" + user);
        return person.toString();
    }

    /**
     * The older family info's data from the families of the family list route: for family/v3.0/familyInfo those the
     * signed-in user (the userId of the user info route) owns as createfamilies, the others as joinfamilies; for
     * family/v3.0/familyInfo/{familyId} that family ("null" if none). Each family gives its owner as memberInfo and its
     * members as member. Null for another path or without a family list route.
     */
    private String olderFamilyInfo(String path) {
        String older = "family/v3.0/familyInfo";
        int at = path.indexOf(older);
        String list = routes.get("family/v4/family/list");
        if (at < 0 || list == null) {
            return null;
        }
        String familyId = path.substring(at + older.length()).replaceFirst("^/", "");
        String user = routes.containsKey("account/v1/getUserInfo")
                ? JsonParser.parseString(routes.get("account/v1/getUserInfo")).getAsJsonObject().get("userId").getAsString() : null;
        JsonArray created = new JsonArray();
        JsonArray joined = new JsonArray();
        for (JsonElement element : JsonParser.parseString(list).getAsJsonObject().getAsJsonArray("familyList")) {
            JsonObject family = element.getAsJsonObject();
            JsonObject info = new JsonObject();
            info.add("familyId", family.get("familyId"));
            info.add("familyName", family.get("familyName"));
            info.add("createTime", family.get("createTime"));
            info.add("memberInfo", family.get("owner"));
            info.add("member", family.get("familyMembers"));
            if (familyId.equals(family.get("familyId").getAsString())) {
                return info.toString();
            }
            (family.has("ownerId") && family.get("ownerId").getAsString().equals(user) ? created : joined).add(info);
        }
        JsonObject families = new JsonObject();
        families.add("createfamilies", created);
        families.add("joinfamilies", joined);
        return familyId.isEmpty() ? families.toString() : "null";
    }
}
