/*
 * Builds a real UpUserFoundation whose schedulers run work on the calling thread. Its data source
 * is a proxy on which only modifyUserInfo succeeds. The store is seeded with a user info object
 * named Li and a logged-in state, and the domain is handed to the plugin manager. The page then
 * updates the nickname, logs out, asks the login status, and tries to update again. The test
 * checks each answer and the nickname on the seeded info object. tearDown clears the domain
 * because the manager is a singleton shared with other tests.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.rx.UpScheduler;
import com.galdarix.uhome.uplus.foundation.UpUserDomainEnv;
import com.galdarix.uhome.uplus.foundation.UpUserFoundation;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.source.UserDataSource;
import com.galdarix.uhome.uplus.foundation.user.impl.UserInfoImpl;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;

import org.json.JSONObject;
import org.junit.After;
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

@RunWith(RobolectricTestRunner.class)
public class UserPluginActionsTest {

    /**
     * Answers in call order; an error callback throws instead of adding one.
     */
    private final List<JSONObject> answers = new ArrayList<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            answers.add(content);
        }

        @Override
        public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
            throw new AssertionError(errorCode);
        }

        @Override
        public void notImplemented() {
            throw new AssertionError("notImplemented");
        }
    };

    @After
    public void tearDown() {
        // Leaving the foundation set would hand this test's logged-out domain to any later test
        // that uses the manager.
        UpPluginUserManager.getInstance().setUpUserDomain(null);
    }

    @Test
    public void pageChangesTheUserInfoThenLogsOut() throws Exception {
        // Both schedulers are Schedulers.trampoline(), which runs work on the current thread. Each
        // callMethod therefore finishes its Observable chain before returning, and the assertions
        // can read the answers without waiting.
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
        // The user center accepts a change of the user info; every other call fails offline.
        domain.setUserDataSource((UserDataSource) Proxy.newProxyInstance(UserDataSource.class.getClassLoader(),
                new Class[]{UserDataSource.class}, (proxy, m, args) -> m.getName().equals("modifyUserInfo")
                        ? Observable.just(new UpBaseResult<>(UpBaseCode.SUCCESS, null, "00000", "ok"))
                        : Observable.error(new IOException("offline"))));
        // This same object is later read by the assertions, so they show whether an update changed
        // the stored instance.
        UserInfoImpl info = new UserInfoImpl();
        info.setNickname("Li");
        domain.provideUpUserDomainStore().updateUserInfo(info);
        // The store is seeded before the manager receives the domain, so the first action already
        // sees a logged-in user.
        domain.provideUpUserDomainStore().setLoginState(UpUserLoginState.LOGGED_IN);
        UpPluginUserManager manager = UpPluginUserManager.getInstance();
        manager.init();
        manager.setUpUserDomain(domain);
        CallMethodHelper flutter = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);

        // While logged in, this update answers 000000 and the nickname becomes Wang.
        flutter.callMethod("m", "updateUserInfoForUser", new JSONObject().put("nickname", "Wang"), null, callBack);
        // logOut answers 000000 even though every data-source call other than modifyUserInfo
        // fails.
        flutter.callMethod("m", "logOutForUser", new JSONObject(), null, callBack);
        flutter.callMethod("m", "getLoginStatusForUser", new JSONObject(), null, callBack);
        // After the logout this update is refused with 110001, and the info object keeps the
        // nickname Wang.
        flutter.callMethod("m", "updateUserInfoForUser", new JSONObject().put("nickname", "Zhao"), null, callBack);

        assertEquals(4, answers.size());
        assertEquals("000000", answers.get(0).optString("retCode"));
        // The nickname is read from the seeded object itself, not from the answer.
        assertEquals("Wang", info.getNickname());
        assertEquals("000000", answers.get(1).optString("retCode"));
        assertFalse(answers.get(2).getJSONObject("retData").getBoolean("isLogin"));
        assertEquals("110001", answers.get(3).optString("retCode"));
        assertEquals("Wang", info.getNickname());
    }
}
