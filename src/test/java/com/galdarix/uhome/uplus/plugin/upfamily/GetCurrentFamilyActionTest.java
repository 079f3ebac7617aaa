/*
 * Checks that a Nebula page's request for the current family is refused while the user is logged
 * out and again until the family list has finished loading, then answered with that family. The
 * user domain, user, family and family info are proxies built over name-to-value maps. Because a
 * proxy reads its map on every call, changing the domain map between calls changes what the action
 * sees. Trampoline schedulers make each answer arrive before callMethod returns.
 */
package com.galdarix.uhome.uplus.plugin.upfamily;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class GetCurrentFamilyActionTest {

    /**
     * Only successes are collected; refusals must arrive through onSuccess with their retCode.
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

    /** An object of the type answering the named methods; other methods answer false, 0 or null. */
    @SuppressWarnings("unchecked")
    private static <T> T with(Class<T> type, Map<String, Object> values) {
        // The map key is the method name, and the map is read on each call, so later changes to it
        // show in the proxy's answers. Methods not in the map return false for boolean, 0 for
        // other primitives, and null otherwise.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, m, args) ->
                values.containsKey(m.getName()) ? values.get(m.getName())
                        : m.getReturnType() == boolean.class ? false
                        : m.getReturnType().isPrimitive() ? 0 : null);
    }

    @Test
    public void pageGetsTheCurrentFamilyOnceLoggedInAndLoaded() throws Exception {
        UpFamilyPluginManager manager = UpFamilyPluginManager.getInstance();
        // The family plugin manager registers its actions when the plugins start.
        manager.init();
        // The trampoline runs ui and io work on the calling thread, so each call has answered
        // before the next line.
        manager.setScheduler(new FamilyScheduler() {
            @Override
            public Scheduler ui() {
                return Schedulers.trampoline();
            }

            @Override
            public Scheduler io() {
                return Schedulers.trampoline();
            }
        });
        // The family info answers its id f1 and its name Home; these come back in the final
        // answer.
        Map<String, Object> info = new HashMap<>();
        info.put("getFamilyId", "f1");
        info.put("getFamilyName", "Home");
        Map<String, Object> family = new HashMap<>();
        family.put("familyId", "f1");
        family.put("getInfo", with(FamilyInfo.class, info));
        Map<String, Object> domain = new HashMap<>();
        // The login state starts as logged out, so the first call gets 110001.
        domain.put("getLoginState", UpUserLoginState.LOGGED_OUT);
        // getUser returns a user proxy whose getCurrentFamily returns the family proxy.
        domain.put("getUser", with(User.class, java.util.Collections.singletonMap("getCurrentFamily",
                with(Family.class, family))));
        manager.setUpUserDomain(with(UpUserDomain.class, domain));
        CallMethodHelper nebula = CallMethodHelper.getCallMethod(PluginPlatform.Nebula);

        nebula.callMethod("m", "getCurrentFamilyForFamily", new JSONObject(), null, callBack);
        // Logged in, but isRefreshFamilyListCompleted is not in the map and so returns false,
        // which gives 110002.
        domain.put("getLoginState", UpUserLoginState.LOGGED_IN);
        nebula.callMethod("m", "getCurrentFamilyForFamily", new JSONObject(), null, callBack);
        // With the refresh marked complete, the third call succeeds.
        domain.put("isRefreshFamilyListCompleted", true);
        nebula.callMethod("m", "getCurrentFamilyForFamily", new JSONObject(), null, callBack);

        assertEquals(3, answers.size());
        assertEquals("110001", answers.get(0).optString("retCode"));
        assertEquals("110002", answers.get(1).optString("retCode"));
        assertEquals("000000", answers.get(2).optString("retCode"));
        // retData carries the family's id, and under "info" its name.
        JSONObject current = answers.get(2).getJSONObject("retData");
        assertEquals("f1", current.getString("familyId"));
        assertEquals("Home", current.getJSONObject("info").getString("familyName"));
    }
}
