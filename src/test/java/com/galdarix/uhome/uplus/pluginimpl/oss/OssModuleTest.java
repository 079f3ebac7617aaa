/*
 * Starts a local HTTP server on a free loopback port. It answers every request with 200 and an
 * ETag, and records each request's method and path. After InitManager's init, the test fetches the
 * OssPlugin and asks for a client twice. An empty endpoint gives null; the server's URL gives a
 * working client. A three-byte temp file uploads successfully. A path that does not exist fails
 * with only a client exception. The server saw the first upload as PUT /bucket/a/photo.jpg.
 */
package com.galdarix.uhome.uplus.pluginimpl.oss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galdarix.uhome.uplus.pluginapi.core.UplusPluginManager;
import com.galdarix.uhome.uplus.pluginapi.oss.ClientException;
import com.galdarix.uhome.uplus.pluginapi.oss.OSSCredentialProvider;
import com.galdarix.uhome.uplus.pluginapi.oss.Oss;
import com.galdarix.uhome.uplus.pluginapi.oss.OssCompletedCallBack;
import com.galdarix.uhome.uplus.pluginapi.oss.OssPlugin;
import com.galdarix.uhome.uplus.pluginapi.oss.PutObjectRequest;
import com.galdarix.uhome.uplus.pluginapi.oss.ServiceException;
import com.galdarix.uhome.uplus.pluginimpl.init.InitManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A plugin uploads a file through the app's OSS module; a file that is not there fails on the client side. */
@RunWith(RobolectricTestRunner.class)
public class OssModuleTest {

    @Test
    public void pluginUploadsAFileAndHearsAMissingOneFail() throws Exception {
        // The server's handler thread adds to this list while the test thread reads it, so a
        // thread-safe list is used.
        List<String> uploads = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, read back from getAddress below. A backlog of 0
        // uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            uploads.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().add("ETag", "\"e1\"");
            // A length of -1 sends the headers with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // The app's start registers the plugin API modules.
        InitManager.getInstance().init();
        OssPlugin plugin = UplusPluginManager.getInstance().getPlugin(OssPlugin.class);
        OSSCredentialProvider credentials = new OSSCredentialProvider("id", "secret", "token");
        // With an empty endpoint, getOSSClient returns null instead of a client.
        assertNull(plugin.getOSSClient(RuntimeEnvironment.getApplication(), "", credentials, null));
        Oss oss = plugin.getOSSClient(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:" + server.getAddress().getPort(), credentials, null);
        File photo = File.createTempFile("photo", ".jpg");
        // The file holds three bytes so that there is a body to PUT.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});

        // Bucket "bucket" and key "a/photo.jpg" arrive as the path /bucket/a/photo.jpg, checked
        // after the server stops.
        assertEquals("ok a/photo.jpg", upload(oss, new PutObjectRequest("bucket", "a/photo.jpg", photo.getPath())));
        assertEquals("client true service false",
                upload(oss, new PutObjectRequest("bucket", "a/gone.jpg", photo.getPath() + ".gone")));
        // The server is stopped only after both uploads have answered; the recorded list is still
        // readable afterwards.
        server.stop(0);
        assertEquals("PUT /bucket/a/photo.jpg", uploads.get(0));
    }

    /**
     * Starts one asynchronous upload and blocks until its callback counts the latch down, for at
     * most 20 seconds. It returns the first answer, or null if none came in time.
     */
    private static String upload(Oss oss, PutObjectRequest request) throws InterruptedException {
        List<String> answers = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        oss.asyncPutObject(request, new OssCompletedCallBack() {
            @Override
            public void onSuccess(PutObjectRequest request) {
                answers.add("ok " + request.getObjectKey());
                done.countDown();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException client, ServiceException service) {
                answers.add("client " + (client != null) + " service " + (service != null));
                done.countDown();
            }
        });
        // The await result is ignored; a timeout shows up as a null return that fails the caller's
        // assertEquals.
        done.await(20, TimeUnit.SECONDS);
        return answers.isEmpty() ? null : answers.get(0);
    }
}
