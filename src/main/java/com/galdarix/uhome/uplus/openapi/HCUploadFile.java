/*
 * Writes the multipart body by hand: the headers for basic authentication and the boundary, then
 * one part named "file" with the file's bytes, then the closing boundary. Only after that does it
 * read the status. The connection is disconnected whether the upload succeeds or fails.
 */
package com.galdarix.uhome.uplus.openapi;

import android.util.Base64;

import com.galdarix.uhome.uplus.log.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 文件上传: posts one file as multipart/form-data, with HTTP basic authentication.
 */
public class HCUploadFile {

    private static final String LINE_END = "\r\n";
    /**
     * Both the connect timeout and the read timeout are 30 seconds each.
     */
    private static final int TIMEOUT = 30 * 1000;

    /**
     * @return the HTTP status code of the server's answer, or -1 when the file is missing or the
     * request fails before an answer
     */
    public static int uploadFile(File file, String url, String userName, String password) {
        // A directory passes this check, but FileInputStream then fails on it, and the catch
        // returns -1.
        if (file == null || !file.exists()) {
            Log.d("User", "upload file not found");
            return -1;
        }
        // A random boundary makes it unlikely that the file's bytes contain the separator line.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            String credentials = userName + ":" + password;
            connection.setRequestProperty("Authorization", "Basic "
                    + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The streams close before getResponseCode, so the body is complete when the answer is
            // read.
            try (DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                 InputStream in = new FileInputStream(file)) {
                out.writeBytes("--" + boundary + LINE_END);
                // writeBytes keeps only the low byte of each char, so the file name is encoded as
                // UTF-8 instead. The other lines are ASCII and can use writeBytes.
                out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\""
                        + LINE_END).getBytes(StandardCharsets.UTF_8));
                out.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                out.writeBytes(LINE_END + "--" + boundary + "--" + LINE_END);
                out.flush();
            }
            // Every status is returned as it is, 4xx and 5xx included. A malformed URL is an
            // IOException, so it gives -1.
            return connection.getResponseCode();
        } catch (IOException e) {
            Log.d("User", "upload failed " + e);
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
