/*
 * Fluent builder that fills one DeviceCenterRequest field by field, and each setter returns the
 * builder so calls chain; DeviceCenterRequestFactoryV2 and OpenPlatformRequestFactory extend it
 * and override build() to add credentials to the same request object.
 */
package com.galdarix.library.sumhttp.request;

import com.galdarix.library.okhttp.api.NetworkCallback;

/**
 * Builds plain requests to the resource service: only the headers given to the builder, unsigned.
 */
public class ResourceServiceRequestFactory {

    private ResourceServiceRequestFactory() {
    }

    public static class Builder {
        /**
         * One request per builder: build() returns this same instance, so calling it twice yields
         * the same object, and setters called after build() still change it.
         */
        protected final DeviceCenterRequest request = new DeviceCenterRequest();

        public Builder requestType(int requestType) {
            request.requestType = requestType;
            return this;
        }

        public Builder setUrl(String url) {
            request.url = url;
            return this;
        }

        public Builder setBody(String body) {
            request.requestBody = body;
            return this;
        }

        public Builder setHeader(String name, String value) {
            // A null name or value is skipped instead of stored, so a missing value leaves that
            // header out rather than putting null into the map.
            if (name != null && value != null) {
                request.headers.put(name, value);
            }
            return this;
        }

        public Builder setCallback(NetworkCallback<?> callback) {
            request.callback = callback;
            return this;
        }

        public Builder setTimeout(int timeout) {
            request.setTimeout(timeout);
            return this;
        }

        public Builder isMainThread(boolean mainThread) {
            request.mainThread = mainThread;
            return this;
        }

        public Builder httpDnsEnable(boolean httpDns) {
            request.httpDns = httpDns;
            return this;
        }

        public Builder isCallTimeout(boolean callTimeout) {
            request.callTimeout = callTimeout;
            return this;
        }

        public DeviceCenterRequest build() {
            return request;
        }
    }
}
