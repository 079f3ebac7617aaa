/*
 * Looks up the enable state by asking UpCloud for a Retrofit proxy of XiaoUApi and posting the
 * request through it. The base URL is chosen from the app's server environment on every call, so a
 * change of environment applies to the next lookup.
 */
package com.galdarix.uhome.uplus.xiaou.plat.data;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.ipc.pluginapi.appinfo.ServerEnv;
import com.galdarix.uhome.uplus.xiaou.plat.net.XiaoUApi;
import com.galdarix.uhome.uplus.xiaou.plat.net.XiaoUEnableRequest;
import com.galdarix.uhome.uplus.xiaou.plat.net.XiaoUEnableResponse;

import io.reactivex.Observable;

public class XiaoUEnableRepository implements XiaoUEnableDataSource {
    @SuppressWarnings("all")
    public Observable<XiaoUEnableResponse> getXiaoUEnableState(XiaoUEnableRequest request) {
        // createRetrofitApi is called on every lookup, with the base URL resolved just before it.
        return UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, getBaseUrl(), XiaoUApi.class).getXiaoUEnableState(request);
    }

    private String getBaseUrl() {
        ServerEnv env = AppUtils.getServerEnv();
        // Only EV_YS selects SERVER_BASE_URL_YS; any other value, including null, falls through to
        // SERVER_BASE_URL.
        if (env == ServerEnv.EV_YS) {
            return XiaoUApi.SERVER_BASE_URL_YS;
        }
        return XiaoUApi.SERVER_BASE_URL;
    }
}
