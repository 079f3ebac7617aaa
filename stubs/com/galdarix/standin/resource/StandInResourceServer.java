// Stand-in for the resource server (resource lists and package downloads), a remote service that
// can't be reached here. This small HTTP server on 127.0.0.1 serves the packages of one folder:
// each file named "type@name@version.zip" is one resource. A POST whose path ends with
// "ResList" answers the cloud envelope {"retCode":"00000","retInfo","data":{"resList":[...]}} with
// every package whose type (and name, when the request names one) matches; each entry carries
// its download link on this server and the MD5 of the file as hashStr. GET /files/<file> answers
// the file's bytes. Point the app at it with System.setProperty("upcloud.server", getBaseUrl()).
package com.galdarix.standin.resource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInResourceServer {
    private final File folder;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;

    public StandInResourceServer(File folder) {
        this.folder = folder;
    }

    /** Starts on a free port of 127.0.0.1. */
    public synchronized StandInResourceServer start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "stand-in-resource");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    /** "METHOD path" of every request served, in order. */
    public List<String> getRequests() {
        return requests;
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            // Each connection is handled to its end and closed before the next accept, so clients
            // are served one at a time and a keep-alive connection gets one answer; stop() makes
            // accept throw, and the loop then ends on the closed socket.
            try (Socket socket = serverSocket.accept()) {
                handle(socket);
            } catch (IOException ignored) {
                // closed or client gone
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
        // Only Content-Length is read from the headers, so a chunked request body is taken as
        // empty and left unread.
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            if (line.toLowerCase().startsWith("content-length:")) {
                contentLength = Integer.parseInt(line.substring(15).trim());
            }
        }
        byte[] body = new byte[contentLength];
        int read = 0;
        while (read < contentLength) {
            int n = in.read(body, read, contentLength - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        String[] parts = requestLine.split(" ");
        String method = parts[0];
        String path = parts.length > 1 ? parts[1] : "/";
        requests.add(method + " " + path);
        OutputStream out = socket.getOutputStream();
        if ("GET".equals(method) && path.startsWith("/files/")) {
            File file = new File(folder, path.substring(7));
            // The parent check answers 404 for any name that leads out of the folder or into a
            // subfolder, such as /files/../x or /files/a/b.zip.
            if (!file.isFile() || !file.getParentFile().equals(folder)) {
                write(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                write(out, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            }
        } else if ("POST".equals(method) && path.endsWith("ResList")) {
            String request = new String(body, StandardCharsets.UTF_8);
            write(out, 200, "application/json", listJson(field(request, "resType"), field(request, "name")).getBytes(StandardCharsets.UTF_8));
        } else {
            // Any other request, such as a GET of another path, gets a success envelope with null
            // data rather than an error.
            write(out, 200, "application/json", "{\"retCode\":\"00000\",\"retInfo\":\"success\",\"data\":null}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String listJson(String type, String name) throws IOException {
        StringBuilder sb = new StringBuilder();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                String[] p = file.getName().replaceFirst("\\.zip$", "").split("@");
                if (p.length != 3 || (type != null && !p[0].equalsIgnoreCase(type))
                        || (name != null && !name.isEmpty() && !name.equals(p[1]))) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append("{\"type\":\"").append(p[0]).append("\",\"name\":\"").append(p[1])
                        .append("\",\"version\":\"").append(p[2]).append("\",\"link\":\"").append(getBaseUrl())
                        .append("/files/").append(file.getName()).append("\",\"hashStr\":\"").append(md5(file)).append("\"}");
            }
        }
        return "{\"retCode\":\"00000\",\"retInfo\":\"success\",\"data\":{\"resList\":[" + sb + "]}}";
    }

    private static String field(String json, String key) {
        // The key is found only with a string value, and the value ends at the first quote, so an
        // escaped quote cuts it short; a missing key gives null, which lets listJson match any
        // type or name.
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String md5(File file) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(Files.readAllBytes(file.toPath()))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                buf.write(c);
            }
        }
        if (c == -1 && buf.size() == 0) {
            return null;
        }
        return buf.toString("UTF-8");
    }

    private static void write(OutputStream out, int code, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }
}
