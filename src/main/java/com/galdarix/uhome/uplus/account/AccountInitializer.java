/*
 * Connects the hybrid web layer to the app's account module. initUpHybrid sets up the hybrid log
 * and cache, then registers two proxies that the user and user-behavior plugins call to read the
 * current account. Both proxies inject their context before each query and block the calling
 * thread on the use case's result. The behavior proxy turns a failed lookup into empty strings,
 * while the user proxy fills an UpUser from login state, account tokens, a configured client id
 * and the network location.
 */
package com.galdarix.uhome.uplus.account;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.uphybrid.plugin.cache.CacheManager;
import com.galdarix.uhome.uphybrid.plugin.userbehavior.UserBehaviorPluginConfig;
import com.galdarix.uhome.uphybrid.plugin.userbehavior.UserBehaviorProxy;
import com.galdarix.uhome.uphybrid.util.UpHybridLog;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.phone.util.CommonUtils;
import com.galdarix.uhome.uplus.plugin.user.UpUser;
import com.galdarix.uhome.uplus.plugin.user.UpUserPluginConfig;
import com.galdarix.uhome.uplus.plugin.user.UpUserProxy;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

public final class AccountInitializer {

    /**
     * Both proxies keep this context and reuse it for every later query.
     */
    public static void initUpHybrid(Context context) {
        UpHybridLog.initialize(context);
        CacheManager.initialize(context);
        UpUserPluginConfig.instance().setUserProxy(new UserProxy(context));
        UserBehaviorPluginConfig.instance().setUserBehaviorProxy(new AccountBehaviorProxy(context));
    }

    private static class AccountBehaviorProxy implements UserBehaviorProxy {

        private final Context context;

        AccountBehaviorProxy(Context context) {
            this.context = context;
        }

        @Override
        public String getUserId() {
            // Each proxy method injects the context before asking UserInjection for a use case.
            UserInjection.injectContext(context);
            User user = null;
            try {
                // blockingSingle waits on the calling thread. An error is logged at debug level
                // and leaves user null, so the method returns "".
                user = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
            } catch (Exception e) {
                Log.logger().debug("Current User is NULL.", e);
            }
            String userId = "";
            if (user != null) {
                userId = user.getId();
            }
            return userId;
        }

        @Override
        public String getPhone() {
            UserInjection.injectContext(context);
            User user = null;
            try {
                user = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
            } catch (Exception e) {
                Log.logger().debug("Current User is NULL.", e);
            }
            String phone = "";
            if (user != null) {
                phone = user.getPhone();
            }
            return phone;
        }
    }

    private static class UserProxy implements UpUserProxy {

        private final Context context;

        UserProxy(Context context) {
            this.context = context;
        }

        @Override
        public UpUser getUser() {
            UserInjection.injectContext(context);
            UpUser upUser = new UpUser();
            upUser.setSuccess(true);
            // Unlike the behavior proxy, this method catches nothing, so a failing use case
            // propagates to the plugin. setSuccess(true) is set before the login state is even
            // known.
            Boolean isLogin = UserInjection.provideIsLogin().executeUseCase().blockingSingle();
            upUser.setLogin(isLogin);
            if (isLogin) {
                User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
                upUser.setUserId(user.getId());
                upUser.setAccessToken(user.getToken());
                upUser.setPhoneNumber(user.getPhone());
                // The client id comes from the ApiServer default config entry "uuid", not from the
                // user record.
                upUser.setClientId(ApiServer.getDefaultConfig("uuid"));
                upUser.setSdToken(user.getMainSiteToken());
                upUser.setOffUserId(user.getMainSiteId());
                // Index 0 is taken as latitude and index 1 as longitude, read through the
                // "network" source.
                double[] location = CommonUtils.getLocation(context, "network");
                upUser.setLat(location[0]);
                upUser.setLng(location[1]);
            }
            return upUser;
        }
    }

}
