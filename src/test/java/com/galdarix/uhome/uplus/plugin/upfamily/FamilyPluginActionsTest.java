/*
 * Runs the family plugin's set-current-family and delete-family actions against a real user
 * foundation whose data sources are proxies. Every data-source method fails offline, except the
 * one named method that succeeds. RxJava runs on trampoline schedulers, so each action answers
 * before callMethod returns, and the test can check the store right after each call. The store is
 * logged in, holds two families and has finished refreshing before the plugin manager is
 * initialized and handed the domain. The tear-down removes the domain from the manager singleton.
 */
package com.galdarix.uhome.uplus.plugin.upfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.rx.UpScheduler;
import com.galdarix.uhome.uplus.foundation.UpUserDomainEnv;
import com.galdarix.uhome.uplus.foundation.UpUserDomainStore;
import com.galdarix.uhome.uplus.foundation.UpUserFoundation;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.source.DeviceDataSource;
import com.galdarix.uhome.uplus.foundation.source.FamilyDataSource;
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
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class FamilyPluginActionsTest {

    /**
     * Only successes are collected here; errors and unimplemented calls fail the test at once.
     */
    private final List<JSONObject> answers = new ArrayList<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            answers.add(content);
        }

        @Override
        public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
            // Throwing means a refused request must still arrive through onSuccess with its own
            // retCode.
            throw new AssertionError(errorCode);
        }

        @Override
        public void notImplemented() {
            throw new AssertionError("notImplemented");
        }
    };

    /** The data source answers the named method with a success; every other call fails offline. */
    @SuppressWarnings("unchecked")
    private static <T> T offlineBut(Class<T> type, String method) {
        // Every data-source method returns an Observable. The named method gets a success result,
        // and every other method gets an IOException, so it fails as if offline.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, m, args) ->
                m.getName().equals(method) ? Observable.just(new UpBaseResult<>(UpBaseCode.SUCCESS, null, "00000", "ok"))
                        : Observable.error(new IOException("offline")));
    }

    /**
     * A FamilyInfo proxy that answers only its id. equals is answered by identity and hashCode by
     * the id's hash, because otherwise the proxy would return false for equals and null for
     * hashCode, which cannot be unboxed to int. Other boolean methods return false, and the rest
     * return null.
     */
    private static FamilyInfo family(String familyId) {
        return (FamilyInfo) Proxy.newProxyInstance(FamilyInfo.class.getClassLoader(), new Class[]{FamilyInfo.class},
                (proxy, m, args) -> m.getName().equals("getFamilyId") ? familyId
                        : m.getName().equals("equals") ? proxy == args[0]
                        : m.getName().equals("hashCode") ? familyId.hashCode()
                        : m.getReturnType() == boolean.class ? false : null);
    }

    @After
    public void tearDown() {
        // The manager is a singleton, so the domain is removed after the test.
        UpFamilyPluginManager.getInstance().setUpUserDomain(null);
    }

    @Test
    public void pageSetsTheCurrentFamilyAndDeletesOneAsAdmin() throws Exception {
        // Trampoline schedulers run both io and ui work on the calling thread, so each answer
        // arrives before callMethod returns.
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
        // Only deleteFamilyAsAdmin succeeds; every other family call fails offline.
        domain.setFamilyDataSource(offlineBut(FamilyDataSource.class, "deleteFamilyAsAdmin"));
        // "none" matches no method, so every device call fails offline.
        domain.setDeviceDataSource(offlineBut(DeviceDataSource.class, "none"));
        UpUserDomainStore store = domain.provideUpUserDomainStore();
        store.setLoginState(UpUserLoginState.LOGGED_IN);
        store.updateFamilyList(Arrays.asList(family("f1"), family("f2")));
        // Logged in, with families f1 and f2 and the refresh marked complete: the state the
        // actions need before they act.
        store.setRefreshFamilyListCompleted(true);
        UpFamilyPluginManager manager = UpFamilyPluginManager.getInstance();
        // init registers the actions; the domain is set after it.
        manager.init();
        manager.setUpUserDomain(domain);
        CallMethodHelper flutter = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);

        flutter.callMethod("m", "setCurrentFamilyForFamily", new JSONObject().put("familyId", "f2"), null, callBack);
        // The store is checked straight away because the trampoline has already run the change.
        assertEquals("f2", store.getCurrentFamilyId());
        // f9 is not in the family list, so the answer is 110003 and the current family stays f2.
        flutter.callMethod("m", "setCurrentFamilyForFamily", new JSONObject().put("familyId", "f9"), null, callBack);
        // Only this call reaches the succeeding data-source method; success also removes f1 from
        // the store.
        flutter.callMethod("m", "deleteFamilyAsAdminForFamily", new JSONObject().put("familyId", "f1"), null, callBack);

        // The three answers come in call order, and the unknown family's 110003 arrived through
        // onSuccess.
        assertEquals(3, answers.size());
        assertEquals("000000", answers.get(0).optString("retCode"));
        assertEquals("110003", answers.get(1).optString("retCode"));
        assertEquals("000000", answers.get(2).optString("retCode"));
        assertNull(store.findFamily("f1"));
        // Deleting a family that is not the current one leaves f2 as the current family.
        assertEquals("f2", store.getCurrentFamilyId());
    }
}
