package com.galdarix.library.sumhttp.request;

import com.galdarix.uhome.usdk.base.service.SDKRuntime;

/**
 * Builds requests to the open platform: the app id and client id of the SDK (SDKRuntime) travel as headers, unsigned.
 */
public class OpenPlatformRequestFactory {

    private OpenPlatformRequestFactory() {
    }

    /** The resource service's builder; build() adds the SDK's credentials. */
    public static class Builder extends ResourceServiceRequestFactory.Builder {

        @Override
        public DeviceCenterRequest build() {
            SDKRuntime runtime = SDKRuntime.getInstance();
            setHeader("appId", runtime.getAppId());
            setHeader("clientId", runtime.getAppClientId());
            return request;
        }
    }
}
