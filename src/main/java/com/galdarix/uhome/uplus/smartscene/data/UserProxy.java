/*
 * Builds an UpUser snapshot for the user plugin from the app's login state and stored account.
 * getUser marks every result successful, then asks the login use case whether someone is signed
 * in. Only a logged-in user gets identity, tokens, client id and a network-provider location;
 * otherwise those fields keep their defaults.
 */
package com.galdarix.uhome.uplus.smartscene.data;

import android.content.Context;
import android.location.LocationManager;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.uplus.phone.util.CommonUtils;
import com.galdarix.uhome.uplus.plugin.user.UpUser;
import com.galdarix.uhome.uplus.plugin.user.UpUserProxy;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

public class UserProxy implements UpUserProxy {

    private final Context context;

    public UserProxy(Context context) {
        this.context = context;
    }

    @Override
    public UpUser getUser() {
        // Injected on every call, before the use case providers below are asked for anything.
        UserInjection.injectContext(context);
        UpUser user = new UpUser();
        user.setSuccess(true);
        // blockingSingle waits on the calling thread, so getUser blocks until the use case emits
        // its value.
        Boolean isLogin = UserInjection.provideIsLogin().executeUseCase().blockingSingle();
        user.setLogin(isLogin);
        if (isLogin) {
            User localUser = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
            user.setUserId(localUser.getId());
            user.setAccessToken(localUser.getToken());
            user.setPhoneNumber(localUser.getPhone());
            user.setClientId(ApiServer.getDefaultConfig("uuid"));
            user.setSdToken(localUser.getMainSiteToken());
            user.setOffUserId(localUser.getMainSiteId());
            // Index 0 is read as latitude and index 1 as longitude.
            double[] location = CommonUtils.getLocation(context, LocationManager.NETWORK_PROVIDER);
            user.setLat(location[0]);
            user.setLng(location[1]);
        }
        return user;
    }
}
