/*
 * Runs ConnectService calls against an in-process com.sun HttpServer that records each request
 * path with its accessToken header and answers from a per-path map. setUp points hcamera.server at
 * the server's port and calls HCManager.init before any request. The gateway token and its expiry
 * live in SharedPreferences, and each test seeds or leaves them empty to decide whether a token
 * fetch comes first. Callbacks write into a shared two-slot result array, and waitForAnswer polls
 * it while it drains the main looper.
 */
package com.galdarix.uhome.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdarix.uhome.cam.bean.ArrayResult;
import com.galdarix.uhome.cam.bean.BaseDataResult;
import com.galdarix.uhome.cam.bean.BaseResult;
import com.galdarix.uhome.cam.bean.CameraAlarmsResult;
import com.galdarix.uhome.cam.bean.CameraResult;
import com.galdarix.uhome.cam.bean.FaceGroupBean;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.utils.HCEnvironment;
import com.galdarix.uhome.cam.utils.SharedPreferenceUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Camera cloud requests: each runs through the token check (AspectJProcess), which first fetches a
 * gateway token when the stored one has expired, saves it, and only then sends the request.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectServiceTest {

    private HttpServer server;
    /**
     * These are filled on the server's threads and read on the test thread, hence the synchronized
     * list and the concurrent maps.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /**
     * Slot 0 holds the success result and slot 1 the failure code. Both start null.
     */
    private final Object[] result = new Object[2];

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back when hcamera.server is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            // String.valueOf turns a missing header into the text "null", because
            // ConcurrentHashMap rejects a null value.
            tokens.put(path, String.valueOf(exchange.getRequestHeaders().getFirst("accessToken")));
            String body = answers.getOrDefault(path, "");
            // A path with no answer gets a 500 with an empty body, which is how the second test
            // makes its request fail.
            int status = body.isEmpty() ? 500 : 200;
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // For sendResponseHeaders, -1 means no body, while 0 would mean a chunked body of any
            // length.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("hcamera.server", "http://127.0.0.1:" + server.getAddress().getPort());
        // init runs with TYPE_HC_SELF and fixed identity values after the server address is set,
        // so every test starts from an initialized HCManager.
        HCManager.getInstance().init(RuntimeEnvironment.getApplication(), HCManager.TYPE_HC_SELF, "client", "user1",
                "app", "key", "secret", "gw", HCEnvironment.PRODUCTION, null, null);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("hcamera.server");
    }

    /**
     * A shared callback for requests whose result is a CameraResult. The result or the failure
     * code goes into the shared array.
     */
    private BaseCallBack<CameraResult<Object>> callback() {
        return new BaseCallBack<CameraResult<Object>>() {
            @Override
            public void onSuccess(CameraResult<Object> r) {
                result[0] = r;
            }

            @Override
            public void onFailure(int code, IOException e) {
                result[1] = code;
            }
        };
    }

    /**
     * Waits first for a callback, for up to 300 rounds of idling the main looper and sleeping 10
     * ms, about three seconds. It then waits up to another second until the server has logged the
     * expected number of requests.
     */
    private void waitForAnswer(int expectedRequests) throws InterruptedException {
        for (int i = 0; i < 300 && result[0] == null && result[1] == null; i++) {
            // Idling runs anything posted to the main looper, including callbacks delivered there.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (int i = 0; i < 100 && requests.size() < expectedRequests; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void cloudStorageInfoIsFetchedWithAFreshGatewayToken() throws Exception {
        // No token is stored in this test, so the token endpoint is asked first. Its reply gives
        // expires_in 7200.
        answers.put("/api-gw/camera/v1/family/token",
                "{\"retCode\":\"00000\",\"data\":{\"access_token\":\"tok-1\",\"expires_in\":7200}}");
        answers.put("/api-gw/camera/v1/storage/info", "{\"retCode\":\"00000\",\"retInfo\":\"ok\",\"data\":{\"openStatus\":1}}");

        ConnectService.getInstance().getCameraInfo("dev1", callback());
        waitForAnswer(2);

        // Two requests come in, the token request first, and the storage request carries the token
        // just fetched.
        assertEquals(2, requests.size());
        assertEquals("/api-gw/camera/v1/family/token", requests.get(0));
        assertEquals("tok-1", tokens.get("/api-gw/camera/v1/storage/info"));
        assertTrue(((BaseResult) result[0]).isSuccess());
        assertEquals("tok-1", SharedPreferenceUtil.getSharedStringData(RuntimeEnvironment.getApplication(),
                "gateway_access_token", ""));
        // The stored expiry must be more than 7,100,000 ms ahead, a little under 7200 seconds,
        // which leaves room for the time the test itself took.
        long expiry = SharedPreferenceUtil.getSharedlongData(RuntimeEnvironment.getApplication(),
                "gateway_token_expires_time", 0);
        assertTrue(expiry > System.currentTimeMillis() + 7_100_000L);
    }

    @Test
    public void aValidTokenIsReusedAndAServerErrorReachesOnFailure() throws Exception {
        // A token that expires an hour ahead is reused, so the only request is the storage one.
        SharedPreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "gateway_access_token", "kept");
        SharedPreferenceUtil.setSharedlongData(RuntimeEnvironment.getApplication(), "gateway_token_expires_time",
                System.currentTimeMillis() + 3_600_000L);

        ConnectService.getInstance().getCameraSupport("dev1", callback());
        waitForAnswer(1);

        // storage/support has no answer, so the server replies 500, and that status reaches
        // onFailure as its code.
        assertEquals(Collections.singletonList("/api-gw/camera/v1/storage/support"), requests);
        assertEquals("kept", tokens.get("/api-gw/camera/v1/storage/support"));
        assertEquals(500, result[1]);
        assertNull(result[0]);
    }

    @Test
    public void faceGroupsAreReadIntoTheTypeTheCallbackAsksFor() throws Exception {
        // A future expiry is seeded, as in the second test, so the face-group request is the one
        // waited for.
        SharedPreferenceUtil.setSharedlongData(RuntimeEnvironment.getApplication(), "gateway_token_expires_time",
                System.currentTimeMillis() + 3_600_000L);
        answers.put("/api-gw/camera/v1/face/groups", "{\"retCode\":\"00000\",\"data\":{\"items\":"
                + "[{\"id\":7,\"setName\":\"family\",\"firstFaceInfo\":{\"faceid\":\"f1\",\"image\":\"a.jpg\"}}]}}");
        final Object[] groups = new Object[1];

        // The callback's generic type, BaseDataResult of ArrayResult of FaceGroupBean, decides how
        // the reply is read: items become FaceGroupBean objects with a nested firstFaceInfo.
        ConnectService.getInstance().getFaceGroups("dev1", "user1",
                new BaseCallBack<BaseDataResult<ArrayResult<FaceGroupBean>>>() {
                    @Override
                    public void onSuccess(BaseDataResult<ArrayResult<FaceGroupBean>> r) {
                        groups[0] = r.getData().getItems();
                        result[0] = r;
                    }

                    @Override
                    public void onFailure(int code, IOException e) {
                        result[1] = code;
                    }
                });
        waitForAnswer(1);

        // The unchecked cast is only tested by the element accesses below, which throw
        // ClassCastException if items were left as plain maps.
        @SuppressWarnings("unchecked")
        List<FaceGroupBean> list = (List<FaceGroupBean>) groups[0];
        assertEquals(1, list.size());
        assertEquals("family", list.get(0).getSetName());
        assertEquals(7, list.get(0).getId());
        assertEquals("f1", list.get(0).getFirstFaceInfo().getFaceid());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void alarmPagesWithARawCallbackGetTheAlarmResult() throws Exception {
        SharedPreferenceUtil.setSharedlongData(RuntimeEnvironment.getApplication(), "gateway_token_expires_time",
                System.currentTimeMillis() + 3_600_000L);
        answers.put("/api-gw/camera/v1/camera/alarms", "{\"retCode\":\"00000\",\"data\":{\"marker\":\"m2\","
                + "\"messages\":[{\"id\":3,\"startTime\":1700000000123,\"gotoType\":1,\"type\":\"5\"}]}}");

        // A raw BaseCallBack gives no type to read into, yet the reply still has to arrive as a
        // CameraAlarmsResult.
        ConnectService.getInstance().getCameraAlarms("user1", "all", "dev1", 0L, 1L, "", new BaseCallBack() {
            @Override
            public void onSuccess(Object r) {
                result[0] = r;
            }

            @Override
            public void onFailure(int code, IOException e) {
                result[1] = code;
            }
        });
        waitForAnswer(1);

        CameraAlarmsResult alarms = (CameraAlarmsResult) result[0];
        assertEquals("m2", alarms.getData().getMarker());
        // startTime is a millisecond value beyond int range and must come through as a long.
        assertEquals(1700000000123L, alarms.getData().getMessages().get(0).getStartTime());
        assertEquals("5", alarms.getData().getMessages().get(0).getType());
    }

    @Test
    public void aRefusedTokenStillSendsTheRequestWithTheStoredToken() throws Exception {
        SharedPreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "gateway_access_token", "kept");
        answers.put("/api-gw/camera/v1/family/token", "{\"retCode\":\"A00001\",\"retInfo\":\"denied\"}");
        answers.put("/api-gw/camera/v1/storage/order", "{\"retCode\":\"00000\",\"retInfo\":\"ok\"}");

        ConnectService.getInstance().getCameraStorageOrder("dev1", callback());
        waitForAnswer(2);

        assertEquals(Arrays.asList("/api-gw/camera/v1/family/token", "/api-gw/camera/v1/storage/order"), requests);
        // The refused fetch leaves the stored token in place, and the request goes out with it and
        // succeeds.
        assertEquals("kept", tokens.get("/api-gw/camera/v1/storage/order"));
        assertTrue(((BaseResult) result[0]).isSuccess());
    }
}
