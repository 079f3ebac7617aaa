package com.galdarix.library.sumhttp.request;

import com.galdarix.uhome.usdk.base.service.SDKRuntime;

/**
 * Builds device center requests signed with the SDK's app id, key, client id and token (SDKRuntime).
 */
public class DeviceCenterRequestFactoryV2 {

    private DeviceCenterRequestFactoryV2() {
    }

    /** The resource service's builder; build() adds the SDK's credentials. */
    public static class Builder extends ResourceServiceRequestFactory.Builder {

        @Override
        public DeviceCenterRequest build() {
            SDKRuntime runtime = SDKRuntime.getInstance();
            request.appId = runtime.getAppId();
            request.appKey = runtime.getAppKey();
            return request.signWithUrlPath(runtime.getAppClientId(), runtime.getToken(), null);
        }
    }
}
