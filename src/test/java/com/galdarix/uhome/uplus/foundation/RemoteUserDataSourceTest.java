/*
 * Builds ZjUserApi with Retrofit against a server started per test, and sets a
 * RemoteUserDataSource, which is also given the domain, on an UpUserFoundation whose schedulers
 * are both trampoline. The first two tests call refreshToken and login through
 * provideUserDataSource and block for the first result. The third sets auth data, then changes the
 * planned refresh delay and watches which requests each foreground check sends.
 */
package com.galdarix.uhome.uplus.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.rx.UpScheduler;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.source.remote.user.RemoteUserDataSource;
import com.galdarix.uhome.uplus.foundation.source.remote.user.ZjUserApi;
import com.galdarix.uhome.uplus.foundation.user.AuthData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The user domain's sign-in from the cloud: the account service's token answer becomes auth data. */
@RunWith(RobolectricTestRunner.class)
public class RemoteUserDataSourceTest {
    private StandInCloudServer server;
    private UpUserFoundation domain;

    @Before
    public void setUp() throws Exception {
        server = new StandInCloudServer().start();
        ZjUserApi api = new Retrofit.Builder().baseUrl(server.getBaseUrl() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(ZjUserApi.class);
        UpScheduler now = new UpScheduler() {
            @Override
            public Scheduler io() {
                return Schedulers.trampoline();
            }

            @Override
            public Scheduler ui() {
                return Schedulers.trampoline();
            }
        };
        domain = new UpUserFoundation(RuntimeEnvironment.getApplication(), UpUserDomainEnv.CHINA, now);
        // The source is built with the same domain it is then set on, so each refers to the other.
        domain.setUserDataSource(new RemoteUserDataSource(api, domain));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void refreshedTokenBecomesTheDomainsAuthData() {
        // The answer's fields map onto AuthData: accessToken to getAccessToken, uhomeUserId to
        // getUHomeUserId, and expiresIn to getExpirationInSeconds.
        server.answer("account/v1/refreshToken", "{\"accessToken\":\"at2\",\"refreshToken\":\"rt2\",\"uhomeAccessToken\":\"ut2\","
                + "\"uhomeUserId\":\"u1\",\"ucUserId\":\"uc1\",\"expiresIn\":\"3600\",\"tokenType\":\"bearer\"}");
        AuthDataArgs args = new AuthDataArgs();
        args.setRefreshToken("rt1");

        UpBaseResult<AuthData> result = domain.provideUserDataSource().refreshToken(args).blockingFirst();

        assertTrue(result.isSuccessful());
        assertEquals("at2", result.getExtraData().getAccessToken());
        assertEquals("u1", result.getExtraData().getUHomeUserId());
        assertEquals("3600", result.getExtraData().getExpirationInSeconds());
        // The refresh goes out as POST under api-gw/oauthserver, and it is the first request this
        // server logs.
        assertEquals("POST /api-gw/oauthserver/account/v1/refreshToken", server.getRequests().get(0));
    }

    @Test
    public void refusedLoginGivesAFailedResultWithTheCloudCode() {
        // Unlike answer, this body carries its own retCode, A00003, which the failed result must
        // report as its extra code.
        server.answerRaw("account/v1/login", "{\"retCode\":\"A00003\",\"retInfo\":\"wrong password\"}");

        UpBaseResult<AuthData> result = domain.provideUserDataSource().login("ann", "pw").blockingFirst();

        assertFalse(result.isSuccessful());
        assertEquals("A00003", result.getExtraCode());
    }

    @Test
    public void backInTheForegroundATokenEndingWithinThePlannedDelayIsRefreshed() {
        // The refresh is answered with an error code; the test only checks whether the request is
        // sent, not what comes back.
        server.answerRaw("account/v1/refreshToken", "{\"retCode\":\"B00001\",\"retInfo\":\"busy\"}");
        AuthDataArgs args = new AuthDataArgs();
        args.setAccessToken("at1");
        args.setRefreshToken("rt1");
        args.setUHomeToken("ut1");
        args.setUHomeUserId("u1");
        args.setUcUserId("uc1");
        args.setExpirationInSeconds("3600");
        // setAuthData must accept the args; the token then has 3600 seconds until it expires.
        assertTrue(domain.setAuthData(args));
        String refresh = "POST /api-gw/oauthserver/account/v1/refreshToken";

        // With a planned delay of 0, a token 3600 seconds from expiry does not end within the
        // delay, so no refresh request may be sent.
        domain.getSettings().setPlannedRefreshTokenDelay(0);
        // before marks the end of the request log, so the check looks only at requests this
        // foreground call adds.
        int before = server.getRequests().size();
        domain.applicationWillEnterForegroundCheckRefreshToken();
        assertFalse(server.getRequests().subList(before, server.getRequests().size()).contains(refresh));

        // 2 * 3600 * 1000 = 7,200,000, which read as milliseconds is two hours; the 3600-second
        // token ends within that, so the foreground check must send the refresh.
        domain.getSettings().setPlannedRefreshTokenDelay(2 * 3600 * 1000);
        before = server.getRequests().size();
        domain.applicationWillEnterForegroundCheckRefreshToken();
        assertTrue(server.getRequests().subList(before, server.getRequests().size()).contains(refresh));
    }
}
