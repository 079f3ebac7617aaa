/*
 * Checks that when the user data source answers refreshToken with a FAILURE result,
 * autoRefreshToken hands the caller one failed result and the domain stays LOGGED_IN. Everything
 * runs on trampoline schedulers, so the whole exchange ends before the assertions.
 */
package com.galdarix.uhome.uplus.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.rx.UpScheduler;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.source.UserDataSource;
import com.galdarix.uhome.uplus.foundation.user.AuthData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The user domain's token refresh asked for by a caller, when the user center answers it unsuccessfully. */
@RunWith(RobolectricTestRunner.class)
public class UpUserDomainRefreshTokenTest {

    @Test
    public void anUnsuccessfulRefreshLeavesTheUserLoggedIn() {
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
        UpUserFoundation domain = new UpUserFoundation(RuntimeEnvironment.getApplication(), UpUserDomainEnv.CHINA, now);
        // the user center answers the refresh with an unsuccessful result, and is offline for all else
        domain.setUserDataSource((UserDataSource) Proxy.newProxyInstance(UserDataSource.class.getClassLoader(),
                new Class<?>[]{UserDataSource.class}, (proxy, method, args) -> {
                    // Matched by method name only, so any overload named refreshToken gets this
                    // answer.
                    if (method.getName().equals("refreshToken")) {
                        return Observable.just(new UpBaseResult<AuthData>(UpBaseCode.FAILURE, null, "B00001", "busy"));
                    }
                    // Every other method is assumed to return an Observable; one with another
                    // return type would throw ClassCastException at the call.
                    return Observable.error(new IOException("offline"));
                }));
        AuthDataArgs args = new AuthDataArgs();
        args.setAccessToken("at");
        args.setRefreshToken("rt");
        args.setUHomeToken("ut");
        args.setUHomeUserId("u1");
        args.setUcUserId("uc1");
        args.setExpirationInSeconds("3600");
        // Sets auth data so there is a refresh token and a logged-in state to start from.
        assertTrue(domain.setAuthData(args));

        List<UpBaseResult<AuthData>> results = new ArrayList<>();
        domain.autoRefreshToken(results::add);

        // With synchronous schedulers, a second delivery of a result would show up here as a size
        // of 2.
        assertEquals(1, results.size());
        assertFalse(results.get(0).isSuccessful());
        // The unsuccessful answer does not log the user out.
        assertEquals(UpUserLoginState.LOGGED_IN, domain.getLoginState());
    }
}
