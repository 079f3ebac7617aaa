package com.galdarix.user.center.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.user.center.UserCenterConfig;
import com.galdarix.user.center.model.AccessToken;
import com.galdarix.user.center.model.BaseError;
import com.galdarix.user.center.openapi.handler.ClientTokenCallHandler;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login state from the user center: a sign-in code is exchanged for a token that is kept. */
@RunWith(RobolectricTestRunner.class)
public class AccessTokenManagerTest {
    /**
     * Local HTTP server that records each request and replays the answers the test sets up. It is
     * started fresh for each test.
     */
    private StandInCloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInCloudServer().start();
        System.setProperty("upcloud.server", server.getBaseUrl());
        // The domains and client credentials must be set before init and before the manager is
        // built.
        UserCenterConfig.getInstance().setOauthDomain("https://oauth.example");
        UserCenterConfig.getInstance().setDomain("https://uc.example");
        UserCenterConfig.getInstance().init("client", "secret");
        // Nulling the static manager field makes getInstance build a new manager, so a token kept
        // by one test cannot make the next one look logged in.
        Field manager = AccessTokenManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        AccessTokenManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // The property is cleared before the server stops, so nothing can keep pointing at a
        // closed port.
        System.clearProperty("upcloud.server");
        server.stop();
    }

    @Test
    public void signInCodeIsExchangedForALoginTokenThatIsKept() throws Exception {
        // Canned token answer for the token path. Its fields are read back through the AccessToken
        // model below.
        server.answerRaw("/oauth/token",
                "{\"access_token\":\"t1\",\"token_type\":\"Bearer\",\"expires_in\":3600,\"refresh_token\":\"r1\"}");
        Recorder recorder = new Recorder();
        AccessTokenManager.getInstance().getAccessToken("code1", recorder);
        // Waits for either callback, so a failure ends the wait as well, and the asserts then show
        // which one came.
        await(() -> recorder.token != null || recorder.error != null);

        assertEquals("r1", recorder.token.getRefresh_token());
        // The authorization value joins token type and access token with a space: "Bearer" + " " +
        // "t1".
        assertEquals("Bearer t1", AccessTokenManager.getInstance().LoginAuthorization());
        // Exactly this method and path reached the server first.
        assertEquals("POST /oauth/token", server.getRequests().get(0));
        // kept on disk: the saved token is read back
        assertEquals("t1", AccessTokenManager.getInstance().getToken().getAccess_token());
    }

    @Test
    public void refusedSignInReportsTheErrorAndStaysLoggedOut() throws Exception {
        // No answer is set up for the token path here, so whatever the server then replies must
        // come back as an invalid_grant error.
        Recorder recorder = new Recorder();
        AccessTokenManager.getInstance().getAccessToken("bad", recorder);
        await(() -> recorder.token != null || recorder.error != null);

        assertNull(recorder.token);
        assertNotNull(recorder.error);
        assertEquals("invalid_grant", recorder.error.getError());
        // After a refused sign-in no token is kept, so there is no authorization value.
        assertNull(AccessTokenManager.getInstance().LoginAuthorization());
    }

    /**
     * Polls for up to 10 s. Each round idles Robolectric's main looper so callbacks posted to it
     * run, then sleeps 20 ms so background work can go on.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checks once more after the loop, so a timeout fails with this message instead of a later
        // null dereference.
        assertTrue("no answer from the user center", done.getAsBoolean());
    }

    /**
     * Keeps whichever result the handler delivers. At most one field is expected to be set.
     */
    private static class Recorder extends ClientTokenCallHandler {
        AccessToken token;
        BaseError error;

        @Override
        public void onSuccess(AccessToken result) {
            token = result;
        }

        @Override
        public void onFailed(BaseError error) {
            this.error = error;
        }
    }
}
