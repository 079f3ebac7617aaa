/*
 * Runs the OSS plugin's upload, download and delete actions, called through the Flutter
 * CallMethodHelper, against an in-process HTTP server. The server keeps PUT bodies in a map keyed
 * by request path. Callback results go into a blocking queue as "retCode retData" strings or as
 * "error"/"notImplemented" markers. next() waits for each one, so a reply that arrives after
 * callMethod returns is still read in call order. The test calls upload before initOSS, then
 * initialises OSS with the server's endpoint, and checks each later step against both the reply
 * and the map.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.plugin.upossplugin.manager.UpOSSPluginManager;
import com.galdarix.uhome.uplus.pluginimpl.init.InitManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A page uploads a file to OSS, downloads it back and deletes it; a missing file fails its upload. */
@RunWith(RobolectricTestRunner.class)
public class OssPluginActionsTest {

    /**
     * LinkedBlockingQueue lets next() block until a callback adds an entry, whichever thread the
     * callback runs on.
     */
    private final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            // String concatenation turns a missing retData into "null". So the "000000 " expected
            // after initOSS means retData was present and rendered as empty.
            answers.add(content.optString("retCode") + " " + content.opt("retData"));
        }

        @Override
        public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
            answers.add("error " + errorCode);
        }

        @Override
        public void notImplemented() {
            answers.add("notImplemented");
        }
    };

    @Test
    public void pageUploadsDownloadsAndDeletesAFile() throws Exception {
        // Concurrent map because the handler runs on the server's thread while the test thread
        // reads it. Keys are full request paths and include the bucket: object "a/photo.jpg" in
        // bucket "bucket" arrives as "/bucket/a/photo.jpg".
        Map<String, byte[]> objects = new ConcurrentHashMap<>();
        // Port 0 asks the system for a free port, which is read back from server.getAddress() when
        // the endpoint is built. A backlog of 0 selects the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            byte[] body = null;
            int status = 200;
            // PUT stores the uploaded bytes under the path and answers 200 with an ETag header and
            // no body.
            if ("PUT".equals(method)) {
                objects.put(path, readAll(exchange.getRequestBody()));
                exchange.getResponseHeaders().add("ETag", "\"e1\"");
            } else if ("GET".equals(method)) {
                // GET returns the stored bytes, or 404 when nothing is stored under that path.
                body = objects.get(path);
                status = body == null ? 404 : 200;
            } else if ("DELETE".equals(method)) {
                // DELETE removes the entry whether or not it existed, and answers 204.
                objects.remove(path);
                status = 204;
            }
            // A length of -1 tells HttpServer that no body follows. Methods other than the three
            // above fall through with 200 and no body.
            exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        try {
            // The app context is set first, then InitManager and the OSS plugin manager are
            // initialised, all before the first plugin call.
            AppContext.initContext(RuntimeEnvironment.getApplication());
            InitManager.getInstance().init();
            UpOSSPluginManager.getInstance().init();
            CallMethodHelper flutter = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);
            // Temp file with three bytes to upload. back is the download target beside it, written
            // by the download step. Both are deleted on JVM exit.
            File photo = File.createTempFile("actmisc-photo", ".jpg");
            photo.deleteOnExit();
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            File back = new File(photo.getPath() + ".back");
            back.deleteOnExit();

            // Upload before initOSS: only the first six characters of the reply are compared, and
            // they must be 900001.
            flutter.callMethod("m", "uploadFilesByOSS", new JSONObject(), null, callBack);
            assertEquals("900001", next().substring(0, 6));
            // The endpoint uses the local server's actual port. The credential fields are plain
            // strings the handler never looks at.
            flutter.callMethod("m", "initOSS", new JSONObject().put("endpoint", "http://127.0.0.1:" + server.getAddress().getPort())
                    .put("accessKeyId", "id").put("secretKeyId", "secret").put("securityToken", "token")
                    .put("bucketName", "bucket"), null, callBack);
            assertEquals("000000 ", next());

            // Each file entry pairs an object key with a local path, and the reply lists the keys
            // that went through.
            flutter.callMethod("m", "uploadFilesByOSS", new JSONObject("{\"files\":[{\"objectKey\":\"a/photo.jpg\",\"filePath\":\""
                    + photo.getPath() + "\"}]}"), null, callBack);
            // JSONObject.toString escapes "/" as "\/", hence the backslash in the expected key.
            assertEquals("000000 {\"files\":[\"a\\/photo.jpg\"]}", next());
            assertArrayEquals(new byte[]{1, 2, 3}, objects.get("/bucket/a/photo.jpg"));

            // Download writes the stored object to back's path, which is then compared byte for
            // byte with what was uploaded.
            flutter.callMethod("m", "downloadFilesByOSS", new JSONObject("{\"files\":[{\"objectKey\":\"a/photo.jpg\",\"filePath\":\""
                    + back.getPath() + "\"}]}"), null, callBack);
            assertEquals("000000 {\"files\":[\"a\\/photo.jpg\"]}", next());
            assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(back.toPath()));

            // Delete entries carry only the object key.
            flutter.callMethod("m", "deleteFilesByOSS", new JSONObject("{\"files\":[{\"objectKey\":\"a/photo.jpg\"}]}"),
                    null, callBack);
            assertEquals("000000 {\"files\":[\"a\\/photo.jpg\"]}", next());
            assertFalse(objects.containsKey("/bucket/a/photo.jpg"));

            // Appending ".gone" names no file, so the key lands in failedFiles with retCode
            // 900000. The reply still arrives through onSuccess, since onError entries would begin
            // with "error".
            flutter.callMethod("m", "uploadFilesByOSS", new JSONObject("{\"files\":[{\"objectKey\":\"a/gone.jpg\",\"filePath\":\""
                    + photo.getPath() + ".gone\"}]}"), null, callBack);
            assertEquals("900000 {\"failedFiles\":[\"a\\/gone.jpg\"]}", next());
        } finally {
            // Stopped in finally with no delay, so a failed assertion does not leave the server
            // holding its port.
            server.stop(0);
        }
    }

    /**
     * Waits up to 20 seconds. On timeout poll returns null, and the following assertEquals or
     * substring call fails.
     */
    private String next() throws InterruptedException {
        return answers.poll(20, TimeUnit.SECONDS);
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
