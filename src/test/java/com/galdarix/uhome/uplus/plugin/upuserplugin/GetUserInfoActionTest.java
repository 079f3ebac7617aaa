/*
 * Runs getUserInfoForUser three times through Flutter and swaps the manager's user domain before
 * each call. The domain is first logged out, then logged in with no user, then logged in with a
 * user whose info yields the nickname Li. The answers are 110001, 110002 and 000000 with the
 * nickname in retData. The error and notImplemented callbacks throw, so every expected outcome
 * must arrive through onSuccess, even the refusals.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetUserInfoActionTest {

    private final List<JSONObject> answers = new ArrayList<>();

    /**
     * A throw here fails the test at the call itself, which points straight at the callMethod that
     * took the wrong path.
     */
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

    /**
     * Builds a proxy of one interface that returns value from the named method and null from every
     * other. For example, answering(UserInfo.class, "getNickname", "Li") makes getNickname return
     * "Li".
     */
    @SuppressWarnings("unchecked")
    private static <T> T answering(Class<T> type, String method, Object value) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type},
                (proxy, m, args) -> m.getName().equals(method) ? value : null);
    }

    @Test
    public void pageGetsTheUserOrTheLoginAndDataErrors() throws Exception {
        // The user plugin manager registers its actions by class name when the plugins start.
        UpPluginUserManager manager = UpPluginUserManager.getInstance();
        manager.init();
        CallMethodHelper flutter = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);
        // These two proxies chain: user.getInfo() returns info, and info.getNickname() returns
        // "Li".
        UserInfo info = answering(UserInfo.class, "getNickname", "Li");
        User user = answering(User.class, "getInfo", info);

        // This domain only reports LOGGED_OUT; the answer is 110001.
        manager.setUpUserDomain(answering(UpUserDomain.class, "getLoginState", UpUserLoginState.LOGGED_OUT));
        flutter.callMethod("m", "getUserInfoForUser", new JSONObject(), null, callBack);
        // Logged in but no user object yet: the data is not complete.
        manager.setUpUserDomain((UpUserDomain) Proxy.newProxyInstance(UpUserDomain.class.getClassLoader(),
                new Class[]{UpUserDomain.class}, (proxy, m, args) -> m.getName().equals("getLoginState")
                        ? UpUserLoginState.LOGGED_IN : null));
        flutter.callMethod("m", "getUserInfoForUser", new JSONObject(), null, callBack);
        // Now getUser returns the chained user as well, so the action can reach the nickname.
        manager.setUpUserDomain((UpUserDomain) Proxy.newProxyInstance(UpUserDomain.class.getClassLoader(),
                new Class[]{UpUserDomain.class}, (proxy, m, args) -> m.getName().equals("getLoginState")
                        ? UpUserLoginState.LOGGED_IN : m.getName().equals("getUser") ? user : null));
        flutter.callMethod("m", "getUserInfoForUser", new JSONObject(), null, callBack);

        assertEquals(3, answers.size());
        // The answers are in call order: logged out, no user, then the full user.
        assertEquals("110001", answers.get(0).optString("retCode"));
        assertEquals("110002", answers.get(1).optString("retCode"));
        assertEquals("000000", answers.get(2).optString("retCode"));
        // The nickname key in retData carries what the user's info returned from getNickname.
        assertEquals("Li", answers.get(2).getJSONObject("retData").getString("nickname"));
    }
}
