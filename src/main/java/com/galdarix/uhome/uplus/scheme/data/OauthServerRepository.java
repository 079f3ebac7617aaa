/*
 * Sends the server jump request through a Retrofit API obtained from UpCloud, picking the base URL
 * from the current server environment. createRetrofitApi and getBaseUrl run on every call, so an
 * environment change takes effect on the next request.
 */
package com.galdarix.uhome.uplus.scheme.data;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.uws.UplusWebServer;
import com.galdarix.uhome.uplus.ipc.pluginapi.appinfo.ServerEnv;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.scheme.data.api.OauthServerApi;
import com.galdarix.uhome.uplus.scheme.data.api.OauthServerRequest;
import com.galdarix.uhome.uplus.scheme.data.api.OauthServerResponse;

import io.reactivex.Observable;

public class OauthServerRepository implements OauthServerDataSource {

    @Override
    public Observable<OauthServerResponse> authServerJump(String accountToken, OauthServerRequest oauthServerRequest) {

        return UpCloud.getInstance()
                .createRetrofitApi(UplusWebServer.class, getBaseUrl(), OauthServerApi.class)
                .authServerJump(accountToken, oauthServerRequest);

    }


    /**
     * Uses the acceptance URL only when the app environment is EV_YS. Any other environment falls
     * back to the production URL. The chosen URL is logged on each call.
     */
    private String getBaseUrl() {
        String baseUrl = null;
        if (AppUtils.getServerEnv() == ServerEnv.EV_YS) {
            baseUrl = OauthServerApi.SERVER_BASE_URL_YS;
        } else {
            baseUrl = OauthServerApi.SERVER_BASE_URL;
        }
        Log.logger().info("getBaseUrl = " + baseUrl);
        return baseUrl;

    }
}
