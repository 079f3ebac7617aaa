/*
 * Checks the group list request on the wire with a one-shot local socket server. A background
 * thread accepts one connection, puts the HTTP request line in a queue and answers with a small
 * JSON success. The test points the API base at that server through a system property and calls
 * getMyGroupList for user U1 at page 2. It then waits up to ten seconds for the line and checks
 * its path and index parameter. tearDown clears the property so later tests are not sent to the
 * closed port.
 */
package com.galdarix.uhome.uplus.business.community.http;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.community.bean.GroupResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The user's group list is asked for page by page. */
@RunWith(RobolectricTestRunner.class)
public class CommunityManagerTest {

    @After
    public void tearDown() {
        System.clearProperty(ApiServer.PROPERTY_LOCAL_SERVER);
    }

    @Test
    public void theGroupListRequestCarriesThePageIndex() throws Exception {
        BlockingQueue<String> requestLines = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port, a backlog of 1 is enough for the single
        // request, and the socket binds only to loopback.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread serving = new Thread(() -> {
                // accept blocks until the manager connects, and the try closes the socket after
                // the reply.
                try (Socket socket = server.accept()) {
                    // Only the first line is read, the one holding the method, the path and the
                    // query asserted below.
                    requestLines.add(new BufferedReader(new InputStreamReader(socket.getInputStream(),
                            StandardCharsets.UTF_8)).readLine());
                    OutputStream out = socket.getOutputStream();
                    byte[] body = "{\"retCode\":\"00000\",\"retInfo\":\"\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
                    // Content-Length and Connection: close tell the client where the body ends.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(body);
                    out.flush();
                } catch (Exception e) {
                    // the test fails on the missing request line
                }
            });
            // Daemon, so a thread still blocked in accept cannot keep the JVM running if no
            // request arrives.
            serving.setDaemon(true);
            serving.start();
            System.setProperty(ApiServer.PROPERTY_LOCAL_SERVER, "http://127.0.0.1:" + server.getLocalPort());

            // The handlers are empty because only the outgoing request is checked.
            new CommunityManager(RuntimeEnvironment.getApplication()).getMyGroupList("U1", 2, new ResultHandler<GroupResult>() {
                @Override
                public void onSuccess(GroupResult result) {
                }

                @Override
                public void onFailure(HDError error, GroupResult result) {
                }
            });

            // poll returns null after ten seconds without a request, which the next assertion
            // reports.
            String requestLine = requestLines.poll(10, TimeUnit.SECONDS);
            assertNotNull(requestLine);
            assertTrue(requestLine, requestLine.contains("/communities/user/homeGroups/show/U1?")
                    && requestLine.contains("index=2"));
        }
    }
}
